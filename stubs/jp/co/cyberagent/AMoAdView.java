// Stand-in for the AMoAd SDK (jp.co.cyberagent): a banner view; a() requests an ad, c() stops it. It shows a
// placeholder and reports fill or failure to its callback as the network would (see
// standin.AdNetwork).
package jp.co.cyberagent;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class AMoAdView extends TextView {
	private String sid;
	private AdCallback callback;
	private boolean stopped;

	public AMoAdView(Context context) {
		super(context);
		AdNetwork.dress(this, "AMoAd", 0xFFC62828);
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setCallback(AdCallback callback) {
		this.callback = callback;
	}

	public void a() {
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

	public void c() {
		stopped = true;
	}
}
