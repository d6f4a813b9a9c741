// Stand-in for the AMoAd SDK (jp.co.cyberagent): a banner view; a() requests an ad, c() stops it. It shows a
// placeholder and reports fill or failure to its callback as the network would (see
// standin.AdNetwork).
package jp.co.cyberagent;

import android.content.Context;

import standin.AdNetwork;

public class AMoAdView extends AdNetwork.Banner {
	private AdCallback callback;

	public AMoAdView(Context context) {
		super(context, "AMoAd", 0xFFC62828);
	}

	public void setSid(String sid) {
		id = sid;
	}

	public void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	public void a() {
		request();
	}

	public void c() {
		stopped = true;
	}

	protected void filled() {
		callback.didReceiveAd();
	}

	protected void failed() {
		callback.didFailToReceiveAdWithError();
	}
}
