/*
 * Handles the checkout dialog's positive button. When online, it raises one counter to 100,
 * unlocks a stage according to option, sets dialogDelay and bonusEnabled, saves, and opens the
 * app's store page. When offline, it shows a connection error in Japanese, Korean or English,
 * chosen from the GameController flags. Both branches clear busy at the end.
 */
package jp.brironor;

import android.content.DialogInterface;

import jp.obdeTia.GameController;

class CheckoutDialogPositiveListener implements DialogInterface.OnClickListener
{
	final CheckoutDialog owner;
	private final int option;
	CheckoutDialogPositiveListener(CheckoutDialog outer, int option) { this.owner = outer; this.option = option; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
        if ( owner.owner.dataStore.isNetworkConnected() )
		{
			// option 0 pairs chainCount2 with unlockStageOne, and any other value pairs sMilestone
			// with unlockStageTwo.
			if ( option == 0 ) { owner.owner.chainCount2 = 100; owner.owner.unlockStageOne(); }
			else { owner.owner.sMilestone = 100; owner.owner.unlockStageTwo(); }
			if ( owner.owner.assets.config.isAmazon ) owner.owner.dialogDelay = 30;
			else owner.owner.dialogDelay = 30;
			owner.owner.bonusEnabled = 1;
			owner.owner.saveProgress();
			// open the store page of the matching app market
			if ( owner.owner.assets.config.isAmazon ) owner.owner.dataStore.openUrl("amzn://apps/android?p=" + owner.owner.assets.appPackage);
			else owner.owner.dataStore.openUrl("market://details?id=" + owner.owner.assets.appPackage);
        } else
		{
			if (GameController.isJapanese )
				owner.owner.dataStore.showMessage("エラー", "インターネットに接続できませんでした");
			else if ( GameController.isKorean )
                owner.owner.dataStore.showMessage("에러", "네트워크에 접속되지 않습니다");
			else
				owner.owner.dataStore.showMessage("error", "Could not connect to the Internet");
		}
        // Runs on both branches, after the store URL call or the error message.
        owner.owner.dataStore.busy = false;
	}
}
