/*
 * Reports whether the device is online by asking the activity's ConnectivityManager for the active
 * network on each call.
 */
package jp.co.welverex.sane.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/*
 * 端末がネットワークに接続しているかを調べる
 */
class Reachability
{
	private final Activity activity;

	Reachability(Activity _activity)
	{
		activity = _activity;
	}

	boolean isReachability()
	{
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// No default network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
