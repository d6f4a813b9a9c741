package jp.obdeTia;

import android.net.Uri;
import android.view.View;

/**
 * The ranking's share buttons: the page's text (shareText) as a tweet (0), to KakaoTalk (2) or to
 * LINE (3). The two links take it percent-encoded, as their URLs carry it, and ending in a line
 * break, as they append their own credit line to it.
 */
class ShareButtonListener implements View.OnClickListener {
	final GameScreen owner;
	private final int target;

	ShareButtonListener(GameScreen owner, int target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void onClick(View view) {
		String message = Uri.encode(owner.game.shareText + "\n");
		if (target == 0)
			owner.newAppManager.shareTextToTwitter();
		else if (target == 2)
			owner.newAppManager.shareTextToKakao(message);
		else
			owner.newAppManager.shareTextToLine(message);
	}
}
