/*
 * Handles dismissal of the checkout dialog by back button or outside touch by clearing
 * dataStore.busy on the GameScreen behind it.
 */
package jp.brironor;

import android.content.DialogInterface;

class CheckoutDialogCancelListener implements DialogInterface.OnCancelListener
{
	final CheckoutDialog owner;
	CheckoutDialogCancelListener(CheckoutDialog outer) { this.owner = outer; }
	@Override public void onCancel(DialogInterface dlg)
	{
        owner.owner.dataStore.busy = false;
	}
}
