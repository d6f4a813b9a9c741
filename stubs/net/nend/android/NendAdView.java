// Stand-in for the nend SDK (net.nend.android): a banner view that requests its ad once it is
// attached to a window (until d() stops it), shows a placeholder and reports fill or failure to its
// listener as the network would (see standin.AdNetwork).
package net.nend.android;

import android.content.Context;

import standin.AdNetwork;

public class NendAdView extends AdNetwork.Banner {
	private NendAdListener listener;
	final int spotId;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context, "nend", 0xFFEF6C00);
		this.spotId = spotId;
		id = apiKey;
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!stopped)
			request();
	}

	public void d() {
		stopped = true;
	}

	protected void filled() {
		listener.onReceiveAd(this);
	}

	protected void failed() {
		listener.onFailedToReceiveAd(this);
	}
}
