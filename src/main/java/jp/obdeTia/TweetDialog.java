package jp.obdeTia;

import android.app.AlertDialog;
import android.widget.EditText;

/**
 * Runs on the UI thread. The input is prefilled from shareText, which the cancel listener fills,
 * so cancelled text reappears next time.
 */
class TweetDialog implements Runnable {
	public EditText input;
	final TweetSender owner;

	TweetDialog(TweetSender parent) {
		owner = parent;
	}

	@Override
	public void run() {
		input = new EditText(owner.game.activity);
		if (owner.game.shareText != null)
			input.setText(owner.game.shareText);
		new AlertDialog.Builder(owner.game.activity).setTitle("tweet")
				.setView(input)
				// OKボタンのクリック時に呼び出されるコールバック
				.setPositiveButton("OK", new TweetOkListener(this))
				// Cancelボタンのクリック時に呼び出されるコールバック
				.setNegativeButton("Cancel", new TweetCancelListener(this))
				.show();
	}

}
