package jp.obdeTia;

import java.util.Collection;

class UpdateTask implements Runnable {
	
	final AdManager host;
	
	UpdateTask(AdManager h) { host = h; }

	/**
	 * Calls update on every object in host.adObjects, in the map's value order.
	 */
	public void run() {
		for(GameObject o: (Collection<GameObject>) host.adObjects.values()) { o.update();	}
	}
}
