package jp.obdeTia;

import android.view.View;

/**
 * Runs on the UI thread once the current board's data is ready (pendingActionCode 2): shows only
 * that board's layer, rebuilds its list, then lets drawRankScene draw the board again.
 */
class ResetRunnable implements Runnable {
	final GameScreen owner;

	ResetRunnable(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (int i = 0; i < owner.rankLayers.length; i++) {
			if (owner.rankLayers[i] == null)
				continue;
			// The current board's old list goes; buildRankList adds the new one.
			if (i == owner.currentPage)
				owner.rankLayers[i].removeAllViews();
			owner.rankLayers[i].setVisibility(i == owner.currentPage ? View.VISIBLE : View.GONE);
		}
		owner.refreshRanking();
		owner.pendingActionCode = 0;
	}
}
