/*
 * On cancel of the two-button dialog, only clears dataStore.busy and does not enter the shop.
 */
package jp.brironor;

import android.content.DialogInterface;

class TwoButtonCancelListener implements DialogInterface.OnCancelListener
{
	final TwoButtonDialog owner; 
	TwoButtonCancelListener(TwoButtonDialog owner) { this.owner = owner; }
	@Override public void onCancel(DialogInterface dlg)
	{
		owner.owner.dataStore.busy = false;
	}
}
