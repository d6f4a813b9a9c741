package jp.obdeTia;

import android.app.ProgressDialog;

class ShowLoadingDialogTask implements Runnable {
	final NewAppManager owner;

	ShowLoadingDialogTask(NewAppManager newappmanager) {
		owner = newappmanager;
	}

	@Override
	public void run() {
		// Creates at most one dialog, and none if loading was cleared before this task reached the
		// UI thread.
		if (owner.loadingDialog == null && owner.loading) {
			owner.loadingDialog = new ProgressDialog(owner.game.activity);
			if (GameController.isJapanese) {
				owner.loadingDialog.setMessage("通信中・・・");
			} else if (GameController.isKorean) {
				owner.loadingDialog.setMessage("통신중・・・");
			} else {
				owner.loadingDialog.setMessage("Now Loading・・・");
			}
			owner.loadingDialog.show();
		}
	}
}
