/*
 * Handles the negative dialog button: plays the sound effect indexed by the scene's pageIndex,
 * runs the task's onFailure callback, then clears the manager's busy flag.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NegativeButtonListener implements android.content.DialogInterface.OnClickListener {
	final AlertDialogTask owner;
	private final BaseTask dialog;

	NegativeButtonListener(AlertDialogTask alertdialogtask, BaseTask basetask) {
		owner = alertdialogtask;
		dialog = basetask;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		owner.owner.game.soundManager.playSe(owner.owner.game.scene.pageIndex);
		dialog.onFailure();
		owner.owner.busy = false;
	}
}
