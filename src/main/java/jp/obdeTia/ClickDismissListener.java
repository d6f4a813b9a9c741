package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class ClickDismissListener implements View.OnTouchListener {
	final NewAppManager owner;

	ClickDismissListener(NewAppManager newappmanager) {
		owner = newappmanager;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// The selected flag stops repeated touches from opening the URL twice. The touch is
		// always consumed.
		if (!owner.newAppView.selected) {
			owner.newAppView.selected = true;
			owner.iconLayout.setVisibility(View.INVISIBLE);
			owner.countdown = 0;
			owner.openUrl(owner.newAppView.label);
		}
		return true;
	}
}
