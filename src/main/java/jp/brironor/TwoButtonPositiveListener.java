/*
 * Handles the positive button by clearing dataStore.busy before calling enterShop on the
 * GameScreen, so busy is already false when the shop is entered.
 */
package jp.brironor;

import android.content.DialogInterface;

class TwoButtonPositiveListener implements DialogInterface.OnClickListener
{
	final TwoButtonDialog owner; 
	TwoButtonPositiveListener(TwoButtonDialog owner) { this.owner = owner; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.dataStore.busy = false;
		owner.owner.enterShop();
	}
}
