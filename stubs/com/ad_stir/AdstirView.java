// Stand-in for the AdStir SDK (com.ad_stir): a banner view with no listener, which shows its
// placeholder at once.
package com.ad_stir;

import android.app.Activity;
import android.widget.TextView;

import standin.AdNetwork;

public class AdstirView extends TextView {
	final String mediaId;
	final int spot;

	public AdstirView(Activity activity, String mediaId, int spot) {
		super(activity);
		this.mediaId = mediaId;
		this.spot = spot;
		AdNetwork.dress(this, "AdStir", 0xFF00695C);
	}
}
