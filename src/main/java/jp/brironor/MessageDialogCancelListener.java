/*
 * Handles cancelling the message dialog by back button or outside touch. It only clears
 * dataStore.busy and leaves paused untouched.
 */
package jp.brironor;

import android.content.DialogInterface;

class MessageDialogCancelListener implements DialogInterface.OnCancelListener
{
	final MessageDialog owner; 
	MessageDialogCancelListener(MessageDialog owner) { this.owner = owner; }
	@Override public void onCancel(DialogInterface dlg)
	{
		owner.owner.dataStore.busy = false;
	}
}
