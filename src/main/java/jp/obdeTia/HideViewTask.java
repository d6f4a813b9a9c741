/*
 * Hides the icon layout when one exists; otherwise, if no new-app view is set and cycleCount is
 * non-zero, advances the icon timer instead.
 */
package jp.obdeTia;

import android.view.View;

class HideViewTask implements Runnable {
	final NewAppManager owner;

	HideViewTask(NewAppManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.iconLayout != null) {
			owner.iconLayout.setVisibility(View.INVISIBLE);
			owner.isIconing = true;
			owner.iconLayout.clearAnimation();
		} else if (owner.newAppView == null && owner.cycleCount != 0) {
			owner.advanceIconTimer();
		}
	}
}
