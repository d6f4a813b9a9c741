// Stand-in for the Tapjoy SDK (com.tapjoy): the spend-points callbacks.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
	void getSpendPointsResponse(String currencyName, int pointTotal);

	void getSpendPointsResponseFailed(String error);
}
