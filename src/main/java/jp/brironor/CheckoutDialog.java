/*
 * Runnable that shows a two-button alert over owner.config.activity. The negative button and
 * cancel only clear dataStore.busy, while the positive listener receives mode to decide which
 * stage it unlocks before it opens a store page.
 */
package jp.brironor;

import android.app.AlertDialog;

class CheckoutDialog implements Runnable
{
	final GameScreen owner;
	private final String title, message, negativeLabel, positiveLabel;
	/**
	 * Passed unchanged to CheckoutDialogPositiveListener, where 0 unlocks stage one and any other
	 * value unlocks stage two.
	 */
	private final int mode;
	CheckoutDialog(GameScreen owner, String title, String message, String negativeLabel, String positiveLabel, int mode)
	{
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.negativeLabel = negativeLabel;
		this.positiveLabel = positiveLabel;
		this.mode = mode;
	}
	public void run()
	{
		  // Every exit, including back or outside-touch cancel, clears dataStore.busy.
		  new AlertDialog.Builder(owner.config.activity)
		    .setTitle(title)
		    .setMessage(message)
		    .setNegativeButton(negativeLabel, new CheckoutDialogNegativeListener(this))
		    .setPositiveButton(positiveLabel, new CheckoutDialogPositiveListener(this, mode))
		    .setOnCancelListener(new CheckoutDialogCancelListener(this))
		    .create().show();
	}
}
