// Stand-in for the Tapjoy SDK (com.tapjoy): the award-points callbacks.
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);

	void getAwardPointsResponseFailed(String error);
}
