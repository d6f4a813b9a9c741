package jp.obdeTia;

import android.widget.Toast;

class ShowToastGravityTask implements Runnable {
	final NewAppManager owner;
	private final String message;
	private final int duration;
	private final int gravity;
	private final int xOffset;
	private final int yOffset;

	ShowToastGravityTask(NewAppManager newappmanager, String s, int i, int j, int k, int l) {
		owner = newappmanager;
		message = s;
		duration = i;
		gravity = j;
		xOffset = k;
		yOffset = l;
	}

	@Override
	public void run() {
		// Cancelling the previous toast keeps only the newest one on screen. owner.toast is shared
		// with ShowToastTask.
		if (owner.toast != null) {
			owner.toast.cancel();
		}
		owner.toast = Toast.makeText(owner.game.activity.getApplicationContext(), message, duration);
		owner.toast.setGravity(gravity, xOffset, yOffset);
		owner.toast.show();
	}
}
