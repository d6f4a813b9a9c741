package jp.obdeTia;

import android.view.View;

/**
 * The ranking's side buttons (direction -1 left, +1 right): they turn the board, and past the
 * first or last board they open the ad wall ("PR"). A button that updateAdAlpha hides does
 * nothing.
 */
class AdButtonListener implements View.OnClickListener {
	final GameScreen owner;
	private final int direction;

	AdButtonListener(GameScreen owner, int direction) {
		this.owner = owner;
		this.direction = direction;
	}

	@Override
	public void onClick(View view) {
		int page = owner.currentPage + direction;
		if (page >= 0 && page < owner.config.pageCount) {
			// The right button is hidden while the next board has no score.
			if (direction > 0 && owner.scores[page] == 0)
				return;
			// drawRankScene applies the move on the GL thread.
			owner.pageStep = direction;
			owner.pendingPageMove = 1;
		} else if (owner.adManager.hasWallAd()) {
			owner.newAppManager.setPrefInt("game_count", "prButtonPushCount", ++owner.prButtonPushCount);
			owner.adManager.showWallAd();
		}
	}
}
