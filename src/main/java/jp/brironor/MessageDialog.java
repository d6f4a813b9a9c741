/*
 * Runnable that shows a titled alert with fixed "No" and "Ok" buttons. All three exits, No, Ok and
 * cancel, clear dataStore.busy, and only Ok also sets paused on the GameScreen.
 */
package jp.brironor;

import android.app.AlertDialog;

class MessageDialog implements Runnable
{
	final GameScreen owner; 
	private final String title, message;
	MessageDialog(GameScreen owner, String title, String message)
	{
		this.owner = owner;
		this.title = title;
		this.message = message;
	}
	public void run()
	{
		new AlertDialog.Builder(owner.config.activity)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton("No", new MessageDialogNoListener(this))
		.setPositiveButton("Ok", new MessageDialogOkListener(this))
		.setOnCancelListener(new MessageDialogCancelListener(this))
		.create().show();		
	}
}
