/*
 * Runs when the new-app slide-out animation ends and advances the icon timer.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class SlideAnimationEndListener implements Animation.AnimationListener {
	final SlideOutTask owner;

	SlideAnimationEndListener(SlideOutTask slideouttask) {
		owner = slideouttask;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A locked icon is unlocked and its view dropped before the timer advances; otherwise
		// countdown is reset to 0 and the view is kept.
		if (owner.owner.owner.iconLocked) {
			owner.owner.owner.iconLocked = false;
			owner.owner.owner.newAppView = null;
			owner.owner.owner.advanceIconTimer();
		} else {
			owner.owner.owner.countdown = 0;
			owner.owner.owner.advanceIconTimer();
		}
	}
}
