/*
 * Cancel does not drop the typed text: it saves it in game.shareText, which fills the next tweet
 * dialog.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class TweetCancelListener implements DialogInterface.OnClickListener{
	final TweetDialog dialog;
	TweetCancelListener(TweetDialog parent){
		dialog =  parent;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.owner.game.shareText = dialog.input.getText().toString();
    }
}
