// Stand-in for the mediba ad SDK (mediba.ad.sdk.android.openx): a banner view; a() starts it, b()
// stops it. It shows a placeholder and reports fill or failure to its listener as the network
// would (see standin.AdNetwork).
package mediba.ad.sdk.android.openx;

import android.content.Context;

import standin.AdNetwork;

public class MasAdView extends AdNetwork.Banner {
	private MasAdListener listener;

	public MasAdView(Context context) {
		super(context, "mediba", 0xFF6A1B9A);
	}

	public void setAuid(String auid) {
		id = auid;
	}

	public void setAdListener(MasAdListener listener) {
		this.listener = listener;
	}

	public void a() {
		request();
	}

	public void b() {
		stopped = true;
	}

	protected void filled() {
		listener.onReceiveAd();
	}

	protected void failed() {
		listener.onFailedToReceiveAd();
	}
}
