// Stand-in for the Sprout SDK (com.sprout_ad): a banner view; requestFreshAd() requests an ad, stopRotation() stops it. It shows a
// placeholder and reports fill or failure to its callback as the network would (see
// standin.AdNetwork).
package com.sprout_ad;

import android.content.Context;

import standin.AdNetwork;

public class SproutAdView extends AdNetwork.Banner {
	private AdCallback callback;

	public SproutAdView(Context context) {
		super(context, "Sprout", 0xFF558B2F);
	}

	public void setSid(String sid) {
		id = sid;
	}

	public void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	public void requestFreshAd() {
		request();
	}

	public void stopRotation() {
		stopped = true;
	}

	protected void filled() {
		callback.didReceiveAd();
	}

	protected void failed() {
		callback.didFailToReceiveAdWithError();
	}
}
