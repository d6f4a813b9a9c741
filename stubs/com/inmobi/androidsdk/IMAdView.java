// Stand-in for the InMobi SDK (com.inmobi.androidsdk): a banner view that shows a placeholder and
// reports fill or failure to its listener as the network would (see standin.AdNetwork).
package com.inmobi.androidsdk;

import android.app.Activity;
import android.widget.TextView;

import standin.AdNetwork;

public class IMAdView extends TextView {
	private final String appId;
	private IMAdListener listener;
	private boolean stopped;
	int refreshSeconds;

	public IMAdView(Activity activity, int adSize, String appId) {
		super(activity);
		this.appId = appId;
		AdNetwork.dress(this, "InMobi", 0xFF2E7D32);
	}

	public void setRefreshInterval(int seconds) {
		refreshSeconds = seconds;
	}

	public void setIMAdListener(IMAdListener listener) {
		this.listener = listener;
	}

	public void loadNewAd(IMAdRequest request) {
		stopped = false;
		AdNetwork.request(getContext(), appId, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onAdRequestCompleted(IMAdView.this);
			}
		}, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onAdRequestFailed(IMAdView.this, appId == null || appId.length() == 0
							? IMAdRequest.ErrorCode.INVALID_REQUEST : IMAdRequest.ErrorCode.NETWORK_ERROR);
			}
		});
	}

	public void stopLoading() {
		stopped = true;
	}
}
