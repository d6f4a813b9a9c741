/*
 * Shows a short toast with the given text and keeps it in the manager so that the next toast can
 * replace it.
 */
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
		// Any earlier toast is cancelled first.
		owner.toast = Toast.makeText(owner.game.activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
		owner.toast.show();
	}
}
