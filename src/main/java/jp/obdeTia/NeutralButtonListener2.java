/*
 * Handles the neutral dialog button: plays the sound effect indexed by the scene's pageIndex, runs
 * the task's onCancel callback, then clears the manager's busy flag.
 */
package jp.obdeTia;

import android.content.DialogInterface;

class NeutralButtonListener2 implements android.content.DialogInterface.OnClickListener {
	final AlertDialogTask owner;
	private final BaseTask dialog;

	NeutralButtonListener2(AlertDialogTask alertdialogtask, BaseTask basetask) {
		owner = alertdialogtask;
		dialog = basetask;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		owner.owner.game.soundManager.playSe(owner.owner.game.scene.pageIndex);
		dialog.onCancel();
		owner.owner.busy = false;
	}
}
