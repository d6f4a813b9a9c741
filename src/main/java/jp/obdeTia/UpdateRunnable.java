package jp.obdeTia;

/**
 * Runs on the UI thread when a ranking opens (drawRankScene, intro frame 1): builds the view
 * overlay, and the list at once when the board's data was already there (code 1).
 */
class UpdateRunnable implements Runnable {
	final GameScreen owner;
	private final int code;

	UpdateRunnable(GameScreen owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void run() {
		owner.buildAdOverlay();
		if (code == 1)
			owner.refreshRanking();
		owner.newAppManager.setPrefInt("game_count", "rankViewCount", ++owner.rankViewCount);
		owner.onPageShown();
	}
}
