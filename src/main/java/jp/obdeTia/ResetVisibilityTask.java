/*
 * Clears the suppressed flag on every ad slot and makes each slot's ad view visible; slots without
 * a view only get the flag cleared.
 */
package jp.obdeTia;

import android.view.View;

import java.util.Iterator;

class ResetVisibilityTask implements Runnable {
	final AdManager owner;

	ResetVisibilityTask(AdManager admanager) {
		owner = admanager;
	}

	@Override
	public void run() {
		for (Iterator iterator = owner.adSlots.values().iterator(); iterator.hasNext();) {
			AdSlot adslot = (AdSlot) iterator.next();
			adslot.suppressed = false;
			if (adslot.adView != null) {
				adslot.adView.setVisibility(View.VISIBLE);
			}
		}
	}
}
