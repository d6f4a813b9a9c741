package jp.brironor;

import android.app.AlertDialog;

/**
 * b1 labels the neutral button and b3 the positive one. Every exit, including cancel, clears
 * dialogOpen.
 */
class TwoButtonDialog implements Runnable
{
	final GameScreen owner; 
	private final String title, message, neutralLabel, positiveLabel;
	TwoButtonDialog(GameScreen owner, String t, String m, String b1, String b3)
	{
		this.owner = owner;
		this.title = t;
		this.message = m;
		this.neutralLabel = b1;
		this.positiveLabel = b3;
	}
	public void run()
	{
		new AlertDialog.Builder(owner.config.activity)
		.setTitle(title)
		.setMessage(message)
		.setNeutralButton(neutralLabel, new TwoButtonNeutralListener(this))
		.setPositiveButton(positiveLabel, new TwoButtonPositiveListener(this))
		.setOnCancelListener(new TwoButtonCancelListener(this))
		.create().show();		
	}
}
