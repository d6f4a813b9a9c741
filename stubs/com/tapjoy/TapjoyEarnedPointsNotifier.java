// Stand-in for the Tapjoy SDK (com.tapjoy): the earned-points callback.
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
