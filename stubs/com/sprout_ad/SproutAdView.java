// Stand-in for the Sprout SDK (com.sprout_ad): a banner view; requestFreshAd() requests an ad, stopRotation() stops it. It shows a
// placeholder and reports fill or failure to its callback as the network would (see
// standin.AdNetwork).
package com.sprout_ad;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class SproutAdView extends TextView {
	private String sid;
	private AdCallback callback;
	private boolean stopped;

	public SproutAdView(Context context) {
		super(context);
		AdNetwork.dress(this, "Sprout", 0xFF558B2F);
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	public void requestFreshAd() {
		stopped = false;
		AdNetwork.request(getContext(), sid, new Runnable() {
			public void run() {
				if (!stopped && callback != null)
					callback.didReceiveAd();
			}
		}, new Runnable() {
			public void run() {
				if (!stopped && callback != null)
					callback.didFailToReceiveAdWithError();
			}
		});
	}

	public void stopRotation() {
		stopped = true;
	}
}
