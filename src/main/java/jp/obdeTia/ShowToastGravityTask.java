/*
 * Shows a toast with the given text, duration, gravity and offsets, replacing any toast the
 * manager still holds.
 */
package jp.obdeTia;

import android.widget.Toast;

class ShowToastGravityTask implements Runnable {
	final NewAppManager owner;
	private final String message;
	private final int duration;
	private final int gravity;
	private final int xOffset;
	private final int yOffset;

	ShowToastGravityTask(NewAppManager newappmanager, String message, int duration, int gravity, int xOffset, int yOffset) {
		owner = newappmanager;
		this.message = message;
		this.duration = duration;
		this.gravity = gravity;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	@Override
	public void run() {
		// Cancelling the earlier toast stops toasts from queueing up, and storing the new one in
		// owner.toast lets the next call cancel it in turn.
		if (owner.toast != null) {
			owner.toast.cancel();
		}
		owner.toast = Toast.makeText(owner.game.activity.getApplicationContext(), message, duration);
		owner.toast.setGravity(gravity, xOffset, yOffset);
		owner.toast.show();
	}
}
