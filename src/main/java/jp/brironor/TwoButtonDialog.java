/*
 * Runnable that shows a two-button alert. The positive button enters the shop, while the neutral
 * button and cancel only clear dataStore.busy.
 */
package jp.brironor;

import android.app.AlertDialog;

/**
 * neutralLabel labels the neutral button and positiveLabel the positive one. Every exit, including
 * cancel, clears dataStore.busy.
 */
class TwoButtonDialog implements Runnable
{
	final GameScreen owner; 
	private final String title, message, neutralLabel, positiveLabel;
	TwoButtonDialog(GameScreen owner, String title, String message, String neutralLabel, String positiveLabel)
	{
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.neutralLabel = neutralLabel;
		this.positiveLabel = positiveLabel;
	}
	public void run()
	{
		// There is no negative button, so the user leaves without entering the shop through the
		// neutral button or cancel.
		new AlertDialog.Builder(owner.config.activity)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton(neutralLabel, new TwoButtonNeutralListener(this))
		.setPositiveButton(positiveLabel, new TwoButtonPositiveListener(this))
		.setOnCancelListener(new TwoButtonCancelListener(this))
		.create().show();		
	}
}
