// Stand-in for the AdStir SDK (com.ad_stir): init(activity) ends the SDK's background work for an
// activity; the stand-in's views run none, so there is nothing to end.
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {
	public static void init(Activity activity) {
	}
}
