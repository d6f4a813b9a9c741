// Stand-in for the Tapjoy SDK (com.tapjoy): the display-ad (banner) callbacks.
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	void getDisplayAdResponse(View view);

	void getDisplayAdResponseFailed(String error);
}
