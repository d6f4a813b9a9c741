package jp.obdeTia;

/**
 * Runs on the UI thread when the ranking closes (finishRanking): removes the overlay and the
 * lists, ends the ranking and hands back to the game.
 */
class FinishTask implements Runnable {
	final GameScreen owner;

	FinishTask(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.clearAdViews();
		owner.newAppManager.hideLoading();
		owner.touchEnabled = false;
		owner.onPageHidden();
	}
}
