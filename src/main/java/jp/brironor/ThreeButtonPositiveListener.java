/*
 * Handles the positive button. It clears dataStore.busy first. When online, it opens a profile
 * page chosen by the GameController language flags, checking Japanese, then Korean, else English,
 * and then saves. When offline, it shows the connection error instead.
 */
package jp.brironor;

import android.content.DialogInterface;

import jp.obdeTia.GameController;

class ThreeButtonPositiveListener implements DialogInterface.OnClickListener
{
	final ThreeButtonDialog owner; 
	ThreeButtonPositiveListener(ThreeButtonDialog outer) { this.owner = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.dataStore.busy = false;
		if (owner.owner.dataStore.isNetworkConnected())
		{
			if ( GameController.isJapanese )
				owner.owner.dataStore.openUrl("http://twitter.com/EXAMPLE_STUDIO_J");
			else if ( GameController.isKorean )
				owner.owner.dataStore.openUrl("http://twitter.com/EXAMPLE_STUDIO_K");
			else
				owner.owner.dataStore.openUrl("http://twitter.com/EXAMPLE_STUDIO_E");

			// followPromptRun becomes -1 only when online. Offline leaves it unchanged and nothing is
			// saved.
			owner.owner.followPromptRun = -1;
			owner.owner.saveProgress();
		} else
		{
			owner.owner.dataStore.showConnectError();
		}
	}
}
