// Stand-in for the mediba ad SDK (mediba.ad.sdk.android.openx): a banner view; a() starts it, b()
// stops it. It shows a placeholder and reports fill or failure to its listener as the network
// would (see standin.AdNetwork).
package mediba.ad.sdk.android.openx;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class MasAdView extends TextView {
	private String auid;
	private MasAdListener listener;
	private boolean stopped;

	public MasAdView(Context context) {
		super(context);
		AdNetwork.dress(this, "mediba", 0xFF6A1B9A);
	}

	public void setAuid(String auid) {
		this.auid = auid;
	}

	public void setAdListener(MasAdListener listener) {
		this.listener = listener;
	}

	public void a() {
		stopped = false;
		AdNetwork.request(getContext(), auid, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onReceiveAd();
			}
		}, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onFailedToReceiveAd();
			}
		});
	}

	public void b() {
		stopped = true;
	}
}
