// Stand-in for the InMobi SDK (com.inmobi.androidsdk): a full-screen ad. It is READY once a load
// is filled (see standin.AdNetwork) and shows a placeholder dialog; a shown ad must be loaded again.
package com.inmobi.androidsdk;

import android.app.Activity;

import standin.AdNetwork;

public class IMAdInterstitial {
	public enum State {
		INIT, LOADING, READY
	}

	private final Activity activity;
	private final String appId;
	private State state = State.INIT;

	public IMAdInterstitial(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
	}

	public void loadNewAd() {
		state = State.LOADING;
		AdNetwork.request(activity, appId, new Runnable() {
			public void run() {
				state = State.READY;
			}
		}, new Runnable() {
			public void run() {
				state = State.INIT;
			}
		});
	}

	public State getState() {
		return state;
	}

	public void show() {
		if (state == State.READY) {
			state = State.INIT;
			AdNetwork.showFullScreen(activity, "InMobi");
		}
	}
}
