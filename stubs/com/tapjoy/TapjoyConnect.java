// Stand-in for the Tapjoy SDK (com.tapjoy): the connection made with the app's key. Display ads
// are placeholder views handed to the notifier, or a failure, as the network would answer (see
// standin.AdNetwork); the point balance is kept here and starts at 0.
package com.tapjoy;

import android.content.Context;
import android.widget.TextView;

import standin.AdNetwork;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	private final Context context;
	private final String key;
	boolean autoRefresh;
	int points;

	private TapjoyConnect(Context context, String key) {
		this.context = context;
		this.key = key;
	}

	public static void requestTapjoyConnect(Context context, String key) {
		instance = new TapjoyConnect(context, key);
	}

	/** Null until requestTapjoyConnect has run. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getDisplayAd(final TapjoyDisplayAdNotifier notifier) {
		AdNetwork.request(context, key, new Runnable() {
			public void run() {
				TextView view = new TextView(context);
				AdNetwork.dress(view, "Tapjoy", 0xFF00838F);
				notifier.getDisplayAdResponse(view);
			}
		}, new Runnable() {
			public void run() {
				notifier.getDisplayAdResponseFailed("no ad");
			}
		});
	}

	public void enableDisplayAdAutoRefresh(boolean enable) {
		autoRefresh = enable;
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		AdNetwork.request(context, key, new Runnable() {
			public void run() {
				notifier.getUpdatePoints("points", points);
			}
		}, new Runnable() {
			public void run() {
				notifier.getUpdatePointsFailed("offline");
			}
		});
	}
}
