/*
 * Detaches the icon layout from its parent, empties it, marks isIconing and drops the reference;
 * with no layout it does nothing.
 */
package jp.obdeTia;

import android.widget.FrameLayout;

class RemoveViewTask implements Runnable {
	final NewAppManager owner;

	RemoveViewTask(NewAppManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.iconLayout != null) {
			FrameLayout parent = (FrameLayout) owner.iconLayout.getParent();
			if (parent != null) {
				parent.removeView(owner.iconLayout);
			}
			owner.iconLayout.removeAllViews();
			owner.isIconing = true;
			owner.iconLayout.clearAnimation();
			// HideViewTask tests iconLayout for null, so clearing it here sends that task down its
			// other branch.
			owner.iconLayout = null;
		}
	}
}
