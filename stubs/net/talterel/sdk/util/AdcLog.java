// Stand-in for the adcrops-like SDK (net.talterel.sdk): its log, written to Android's log.
package net.talterel.sdk.util;

import android.util.Log;

public class AdcLog {
	private static final String TAG = "Adc";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void error(String message, Throwable error) {
		Log.e(TAG, message, error);
	}
}
