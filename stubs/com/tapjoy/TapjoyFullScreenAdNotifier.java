// Stand-in for the Tapjoy SDK (com.tapjoy): the full-screen ad callbacks.
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
	void getFullScreenAdResponse();

	void getFullScreenAdResponseFailed(int error);
}
