// Stand-in for the i-mobile SDK (jp.co.imobile.android): a banner view made by create(); start()
// requests an ad, stop() stops it. It shows a placeholder and reports fill or failure to its
// listener as the network would (see standin.AdNetwork); a zero id counts as unset.
package jp.co.imobile.android;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class AdView extends TextView {
	private final String spot;
	private AdViewRequestListener listener;
	private boolean stopped;

	private AdView(Context context, String spot) {
		super(context);
		this.spot = spot;
		AdNetwork.dress(this, "i-mobile", 0xFF1565C0);
	}

	public static AdView create(Context context, int publisherId, int mediaId, int spotId) {
		return new AdView(context,
				publisherId == 0 || mediaId == 0 || spotId == 0 ? "" : publisherId + "/" + mediaId + "/" + spotId);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		this.listener = listener;
	}

	public void removeOnRequestListener() {
		listener = null;
	}

	public void start() {
		stopped = false;
		AdNetwork.request(getContext(), spot, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onCompleted(new AdRequestResult(), AdView.this);
			}
		}, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onFailed(new AdRequestResult(), AdView.this);
			}
		});
	}

	public void stop() {
		stopped = true;
	}
}
