// Stand-in for the AdLantis SDK (obfuscated package jp.a.a): a banner layout; a(p) adds a
// listener, b(p) removes it, e() requests an ad. It shows a placeholder and reports fill or failure
// to its listeners as the network would (see standin.AdNetwork).
package jp.a.a;

import android.content.Context;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetwork;

public class ar extends r {
	private final List<p> listeners = new ArrayList<p>();
	private String publisherId;

	public ar(Context context) {
		super(context);
		TextView label = new TextView(context);
		AdNetwork.dress(label, "AdLantis", 0xFFAD1457);
		addView(label, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setPublisherID(String publisherId) {
		this.publisherId = publisherId;
	}

	public void a(p listener) {
		listeners.add(listener);
	}

	public void b(p listener) {
		listeners.remove(listener);
	}

	public void e() {
		AdNetwork.request(getContext(), publisherId, new Runnable() {
			public void run() {
				for (p listener : new ArrayList<p>(listeners))
					listener.onReceiveAd(ar.this);
			}
		}, new Runnable() {
			public void run() {
				for (p listener : new ArrayList<p>(listeners))
					listener.onFailedToReceiveAd(ar.this);
			}
		});
	}
}
