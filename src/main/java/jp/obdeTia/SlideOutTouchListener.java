/*
 * Posts a slide-out task to the UI thread on every touch and consumes the touch; the task itself
 * ignores repeats.
 */
package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class SlideOutTouchListener implements View.OnTouchListener {
	final NewAppManager owner;

	SlideOutTouchListener(NewAppManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		owner.game.activity.runOnUiThread(new SlideOutTask(this, view));
		return true;
	}
}
