/*
 * Opens one interstitial chosen by the target key. The InMobi one opens only when its state is
 * READY; the appc, bead and cross-promotion paths open when the field each checks is non-null. Any
 * other key does nothing.
 */
package jp.obdeTia;

import com.inmobi.androidsdk.IMAdInterstitial;

class CutinOpenTask implements Runnable {
	
	final AdManager host;
	
	private final String target;
	
	CutinOpenTask(AdManager h, String a) { host = h; target = a; }
	
	public void run() {
		if(target.equals("cutINMOBI") && host.inmobiInterstitial != null && 
				IMAdInterstitial.State.READY.equals(host.inmobiInterstitial.getState())){
			host.inmobiInterstitial.show();
			return;
		}				
		if(target.equals("cutAPPC") && host.appcController != null) {
			host.appcController.callCutin(1);
			return;
		}
		if(target.equals("cutBEAD") && host.beadCutin != null) {
			host.beadCutin.showAd(host.game.activity);				
			return;
		}
		if(target.equals("cutSHOTAPP") && host.beadCutin != null) {
			host.startCrossPromotion(false);			
			return;
		}
	}
}
