// Stand-in for the i-mobile SDK (jp.co.imobile.android): a banner view made by create(); start()
// requests an ad, stop() stops it. It shows a placeholder and reports fill or failure to its
// listener as the network would (see standin.AdNetwork); a zero id counts as unset.
package jp.co.imobile.android;

import android.content.Context;

import standin.AdNetwork;

public class AdView extends AdNetwork.Banner {
	private AdViewRequestListener listener;

	private AdView(Context context, String spot) {
		super(context, "i-mobile", 0xFF1565C0);
		id = spot;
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
		request();
	}

	public void stop() {
		stopped = true;
	}

	protected void filled() {
		listener.onCompleted(new AdRequestResult(), this);
	}

	protected void failed() {
		listener.onFailed(new AdRequestResult(), this);
	}
}
