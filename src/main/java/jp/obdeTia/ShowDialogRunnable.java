package jp.obdeTia;

class ShowDialogRunnable implements Runnable {
	final NewAppManager owner;
	private final String message;
	private final String title;

	ShowDialogRunnable(NewAppManager news,String title,String message) {
		owner = news;
		this.title = title;
		this.message = message;
	}

	/**
	 * title and message are stored before the dialog is shown so its creation can read them.
	 * removeDialog drops the cached managed dialog so it is rebuilt with the new text.
	 */
	public void run() {
		owner.pendingTitle = title;
		owner.pendingMessage = message;
		owner.game.activity.removeDialog(0);
		owner.game.activity.showDialog(0);
	}
}
