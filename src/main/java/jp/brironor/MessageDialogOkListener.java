/*
 * Handles the message dialog's "Ok" button. It clears dataStore.busy and then sets paused, making
 * it the only exit that changes game state.
 */
package jp.brironor;

import android.content.DialogInterface;

class MessageDialogOkListener implements DialogInterface.OnClickListener
{
	final MessageDialog owner; 
	MessageDialogOkListener(MessageDialog owner) { this.owner = owner; }
	@Override public void onClick(DialogInterface dlg, int which)
	{
		owner.owner.dataStore.busy = false;
		owner.owner.paused = true;
	}
}
