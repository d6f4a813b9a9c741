/*
 * OK shows a short "tweeting" toast halfway down the scaled screen height, then posts the typed
 * text through TweetSender, which sends it on its own thread. The Korean branch uses the same
 * English text.
 */
package jp.obdeTia;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

class TweetOkListener implements DialogInterface.OnClickListener {
	final TweetDialog dialog;

	TweetOkListener(TweetDialog parent) {
		dialog = parent;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		String msg = GameController.isJapanese ? "tweetしています..."
				: GameController.isKorean ? "now tweeting..."
						: "now tweeting...";
		dialog.owner.game.newAppManager.showToastAt(msg,
				Toast.LENGTH_SHORT, Gravity.NO_GRAVITY, 0,
				(int) ((GameController.screenHeight / 2) * dialog.owner.game.screen.scale));

		dialog.owner.postTweet(dialog.input.getText().toString());
	}
}
