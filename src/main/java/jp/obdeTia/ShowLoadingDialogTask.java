/*
 * Shows a localized progress dialog on the game activity, but only when none is shown yet and the
 * manager still reports loading.
 */
package jp.obdeTia;

import android.app.ProgressDialog;

class ShowLoadingDialogTask implements Runnable {
	final NewAppManager owner;

	ShowLoadingDialogTask(NewAppManager newappmanager) {
		owner = newappmanager;
	}

	@Override
	public void run() {
		// If loading has already ended by the time this task runs, no dialog is created.
		if (owner.progDialog == null && owner.isLoading) {
			owner.progDialog = new ProgressDialog(owner.game.activity);
			if (GameController.isJapanese) {
				owner.progDialog.setMessage("通信中・・・");
			} else if (GameController.isKorean) {
				owner.progDialog.setMessage("통신중・・・");
			} else {
				owner.progDialog.setMessage("Now Loading・・・");
			}
			owner.progDialog.show();
		}
	}
}
