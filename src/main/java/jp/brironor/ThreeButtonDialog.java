package jp.brironor;

import android.app.AlertDialog;

/**
 * Button 1 is negative, 2 is neutral and 3 is positive. Every exit path, including back or
 * outside-touch cancel, clears dataStore.dialogOpen.
 */
class ThreeButtonDialog implements Runnable
{
	final GameScreen owner; 
	private final String title, message, negativeLabel, neutralLabel, positiveLabel;
	ThreeButtonDialog(GameScreen owner, String titleStr, String msgStr, String btnStr1, String btnStr2, String btnStr3)
	{
		this.owner = owner;
		this.title = titleStr;
		this.message = msgStr;
		this.negativeLabel = btnStr1;
		this.neutralLabel = btnStr2;
		this.positiveLabel = btnStr3;
	}
	public void run()
	{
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
