// Stand-in for the nend SDK (net.nend.android): a banner layout that requests its ad once it is
// attached to a window, shows a placeholder and reports fill or failure to its listener as the
// network would (see standin.AdNetwork). d() stops it.
package net.nend.android;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import standin.AdNetwork;

public class NendAdView extends RelativeLayout {
	private final String apiKey;
	private NendAdListener listener;
	private boolean stopped;
	final int spotId;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		this.spotId = spotId;
		this.apiKey = apiKey;
		TextView label = new TextView(context);
		AdNetwork.dress(label, "nend", 0xFFEF6C00);
		addView(label, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setListener(NendAdListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdNetwork.request(getContext(), apiKey, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onReceiveAd(NendAdView.this);
			}
		}, new Runnable() {
			public void run() {
				if (!stopped && listener != null)
					listener.onFailedToReceiveAd(NendAdView.this);
			}
		});
	}

	public void d() {
		stopped = true;
	}
}
