// Stand-in for the ADResult SDK (jp.adresult): a banner view; requestFreshAd() requests an ad, stopRotation() stops it. It shows a
// placeholder and reports fill or failure to its callback as the network would (see
// standin.AdNetwork).
package jp.adresult;

import android.content.Context;

import standin.AdNetwork;

public class ADResultView extends AdNetwork.Banner {
	private AdCallback callback;

	public ADResultView(Context context) {
		super(context, "ADResult", 0xFF4527A0);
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
