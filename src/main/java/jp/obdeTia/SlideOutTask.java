/*
 * Slides the new-app banner's frame upward over half a second and hides it. A listener advances
 * the icon timer when the slide ends.
 */
package jp.obdeTia;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

class SlideOutTask implements Runnable {
	final SlideOutTouchListener owner;
	private final View view;

	SlideOutTask(SlideOutTouchListener slideouttouchlistener, View view) {
		owner = slideouttouchlistener;
		this.view = view;
	}

	@Override
	public void run() {
		// The selected flag lets only the first queued task slide.
		if (!owner.owner.newAppView.selected) {
			owner.owner.newAppView.selected = true;
			TranslateAnimation translateanimation;
			// The distance scales with the screen: with scale 2 the frame moves 200 pixels up in
			// landscape and 300 in portrait.
			if (owner.owner.game.isLandscape) {
				translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -100F * owner.owner.game.screen.scale);
			} else {
				translateanimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -150F * owner.owner.game.screen.scale);
			}
			translateanimation.setDuration(500L);
			translateanimation.setAnimationListener(new SlideAnimationEndListener(this));
			// The touched view must sit in a RelativeLayout whose parent is a FrameLayout, or
			// these casts throw ClassCastException.
			FrameLayout framelayout = (FrameLayout) ((RelativeLayout) view.getParent()).getParent();
			framelayout.startAnimation(translateanimation);
			// Set right after the animation starts so that the frame stays hidden once it ends.
			framelayout.setVisibility(View.INVISIBLE);
		}
	}
}
