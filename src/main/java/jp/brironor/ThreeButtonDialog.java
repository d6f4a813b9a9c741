/*
 * Runnable that shows the follow prompt as a three-button alert. Negative sets followPromptRun to
 * -1, neutral and cancel add 50 to it, and positive opens a page for the current language when
 * online. Every listener saves progress except positive when offline.
 */
package jp.brironor;

import android.app.AlertDialog;

/**
 * The labels come negative, neutral, positive. Every exit path, including back or outside-touch
 * cancel, clears dataStore.busy.
 */
class ThreeButtonDialog implements Runnable
{
	final GameScreen owner; 
	private final String title, message, negativeLabel, neutralLabel, positiveLabel;
	ThreeButtonDialog(GameScreen owner, String title, String message, String negativeLabel, String neutralLabel, String positiveLabel)
	{
		this.owner = owner;
		this.title = title;
		this.message = message;
		this.negativeLabel = negativeLabel;
		this.neutralLabel = neutralLabel;
		this.positiveLabel = positiveLabel;
	}
	public void run()
	{
		// Each listener gets this dialog and reaches the GameScreen through owner.owner.
		new AlertDialog.Builder(owner.config.activity)
		.setTitle(title)
		.setMessage(message)
		.setNegativeButton(negativeLabel, new ThreeButtonNegativeListener(this))
		.setNeutralButton(neutralLabel, new ThreeButtonNeutralListener(this))
		.setPositiveButton(positiveLabel, new ThreeButtonPositiveListener(this))
		.setOnCancelListener(new ThreeButtonCancelListener(this))
		.create().show();		
	}
}
