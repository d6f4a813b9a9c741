// Stand-in for the legacy AdMob SDK (com.google.ads): a banner view that shows a placeholder and
// reports fill or failure to its listener as the network would (see standin.AdNetwork).
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

import standin.AdNetwork;

public class AdView extends TextView implements Ad {
	private final String adUnitId;
	private AdListener listener;
	private boolean stopped;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.adUnitId = adUnitId;
		AdNetwork.dress(this, "AdMob", 0xFF3B5998);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		stopped = false;
		AdNetwork.request(getContext(), adUnitId, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onReceiveAd(AdView.this);
			}
		}, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onFailedToReceiveAd(AdView.this, adUnitId == null || adUnitId.length() == 0
							? AdRequest.ErrorCode.INVALID_REQUEST : AdRequest.ErrorCode.NETWORK_ERROR);
			}
		});
	}

	public void stopLoading() {
		stopped = true;
	}
}
