/*
 * Handles the checkout dialog's negative button. It changes nothing but dataStore.busy, which it
 * clears on the GameScreen reached through owner.owner.
 */
package jp.brironor;

import android.content.DialogInterface;

class CheckoutDialogNegativeListener implements DialogInterface.OnClickListener
{
	final CheckoutDialog owner;
	CheckoutDialogNegativeListener(CheckoutDialog outer) { this.owner = outer; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
        owner.owner.dataStore.busy = false;
	}
}
