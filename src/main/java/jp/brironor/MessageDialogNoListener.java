/*
 * Handles the message dialog's "No" button, which is set as its neutral button. It only clears
 * dataStore.busy and leaves paused alone.
 */
package jp.brironor;

import android.content.DialogInterface;

class MessageDialogNoListener implements DialogInterface.OnClickListener
{
	final MessageDialog owner; 
	MessageDialogNoListener(MessageDialog owner) { this.owner = owner; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.dataStore.busy = false;
	}
}
