// Stand-in for the ADResult SDK (jp.adresult): a banner view; requestFreshAd() requests an ad, stopRotation() stops it. It shows a
// placeholder and reports fill or failure to its callback as the network would (see
// standin.AdNetwork).
package jp.adresult;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class ADResultView extends TextView {
	private String sid;
	private AdCallback callback;
	private boolean stopped;

	public ADResultView(Context context) {
		super(context);
		AdNetwork.dress(this, "ADResult", 0xFF4527A0);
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
