// Stand-in for the InMobi SDK (com.inmobi.androidsdk): a banner view that shows a placeholder and
// reports fill or failure to its listener as the network would (see standin.AdNetwork).
package com.inmobi.androidsdk;

import android.app.Activity;

import standin.AdNetwork;

public class IMAdView extends AdNetwork.Banner {
	private IMAdListener listener;
	int refreshSeconds;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity, "InMobi", 0xFF2E7D32);
		id = appId;
	}

	public void setRefreshInterval(int seconds) {
		refreshSeconds = seconds;
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void loadNewAd(IMAdRequest request) {
		request();
	}

	public void stopLoading() {
		stopped = true;
	}

	protected void filled() {
		listener.onAdRequestCompleted(this);
	}

	protected void failed() {
		listener.onAdRequestFailed(this, id == null || id.length() == 0
				? IMAdRequest.ErrorCode.INVALID_REQUEST : IMAdRequest.ErrorCode.NETWORK_ERROR);
	}
}
