/*
 * Sets the given ad slot's pendingReposition flag when an animation ends; start and repeat events
 * do nothing.
 */
package jp.obdeTia;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	AdSlot slot;

	AnimationEndListener(AdSlot slot) {
		this.slot = slot;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		slot.pendingReposition = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
