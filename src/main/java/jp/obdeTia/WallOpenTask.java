/*
 * Opens one offer wall chosen by the target key: appc's web activity when its controller exists,
 * GameFeat, or the cross-promotion wall. Any other key does nothing.
 */
package jp.obdeTia;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

class WallOpenTask implements Runnable {
	
	final AdManager host;
	
	private final String target;
	
	WallOpenTask(AdManager h, String a) { host = h; target = a; }
	
	public void run() {
		if(target.equals("wallAPPC") && host.appcController != null) {
			host.appcController.callWebActivity();
			return;
		}
		if(target.equals("wallGFEAT")) {
			GameFeatAppController.show(host.game.activity);
			return;
		}
		if(target.equals("wallSHOTAPP")) {
			host.startCrossPromotion(true);
			return;
		}
	}	
}
