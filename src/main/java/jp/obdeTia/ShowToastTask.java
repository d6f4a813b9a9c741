package jp.obdeTia;

import android.widget.Toast;

class ShowToastTask implements Runnable {
	final NewAppManager owner;
	private final String text;

	ShowToastTask(NewAppManager newappmanager, String s) {
		owner = newappmanager;
		text = s;
	}

	@Override
	public void run() {
		if (owner.toast != null) {
			owner.toast.cancel();
		}
		// Duration 0 is Toast.LENGTH_SHORT, and any earlier toast is cancelled first.
		owner.toast = Toast.makeText(owner.game.activity.getApplicationContext(), text, 0);
		owner.toast.show();
	}
}
