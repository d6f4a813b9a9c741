package jp.obdeTia;

import android.view.View;

/**
 * The ranking's back button: closes the ranking as the back key does.
 */
class BackButtonListener implements View.OnClickListener {
	final GameScreen owner;

	BackButtonListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.finishRequested = true;
	}
}
