/*
 * Shows a non-cancelable alert built from a BaseTask's title, message and optional button labels.
 * A button is added only when its label is non-null, and the chosen button's listener runs the
 * matching BaseTask callback, then clears the manager's busy flag.
 */
package jp.obdeTia;

import android.app.AlertDialog;

class AlertDialogTask implements Runnable {
	final NewAppManager owner;
	private final BaseTask dialog;

	AlertDialogTask(NewAppManager newappmanager, BaseTask basetask) {
		owner = newappmanager;
		dialog = basetask;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.game.activity);
		if (dialog.positiveLabel != null) {
			builder.setPositiveButton(dialog.positiveLabel, new PositiveButtonListener2(this, dialog));
		}
		if (dialog.neutralLabel != null) {
			builder.setNeutralButton(dialog.neutralLabel, new NeutralButtonListener2(this, dialog));
		}
		if (dialog.negativeLabel != null) {
			builder.setNegativeButton(dialog.negativeLabel, new NegativeButtonListener(this, dialog));
		}
		builder.setTitle(dialog.title).setMessage(dialog.message).setCancelable(false).create().show();
	}
}
