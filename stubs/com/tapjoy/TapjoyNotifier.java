// Stand-in for the Tapjoy SDK (com.tapjoy): the point-balance callbacks.
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
