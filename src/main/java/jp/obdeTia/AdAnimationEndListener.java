package jp.obdeTia;

import android.view.animation.Animation;

/**
 * Counts one more showing of the current app, capped at duration, and saves a flag for that
 * package; does nothing while isIconing or iconLocked.
 */
class AdAnimationEndListener implements Animation.AnimationListener {
	final PromoBannerRunnable owner;

	AdAnimationEndListener(PromoBannerRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (!owner.owner.isIconing && !owner.owner.iconLocked) {
			owner.owner.newAppView.timer = 0;
			owner.owner.newAppView.length++;
			if (owner.owner.newAppView.length > owner.owner.newAppView.duration) {
				owner.owner.newAppView.length = owner.owner.newAppView.duration;
			}
			owner.owner.saveNumber((new StringBuilder("instAppAd_")).append(owner.owner.currentPackage).toString(), 1);
		}
	}
}
