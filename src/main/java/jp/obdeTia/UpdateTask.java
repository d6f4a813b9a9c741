package jp.obdeTia;

import java.util.Collection;

class UpdateTask implements Runnable {
	
	final AdManager host;
	
	UpdateTask(AdManager h) { host = h; }

	/**
	 * Calls tick on every slot in host.adSlots, in the map's value order.
	 */
	public void run() {
		for(AdSlot slot: (Collection<AdSlot>) host.adSlots.values()) { slot.tick();	}
	}
}
