// Stand-in for the legacy AdMob SDK (com.google.ads): a banner view that shows a placeholder and
// reports fill or failure to its listener as the network would (see standin.AdNetwork).
package com.google.ads;

import android.app.Activity;

import standin.AdNetwork;

public class AdView extends AdNetwork.Banner implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity, "AdMob", 0xFF3B5998);
		id = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		request();
	}

	public void stopLoading() {
		stopped = true;
	}

	protected void filled() {
		listener.onReceiveAd(this);
	}

	protected void failed() {
		listener.onFailedToReceiveAd(this, id == null || id.length() == 0
				? AdRequest.ErrorCode.INVALID_REQUEST : AdRequest.ErrorCode.NETWORK_ERROR);
	}
}
