// Stand-in for the Adfurikun SDK (jp.tjkapp.adfurikunsdk): the banner layout. startRotateAd()
// starts the rotation, onResume() resumes it, destroy() ends it; the stand-in shows its first ad
// view while rotating and nothing once destroyed.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;

public class AdfurikunLayout extends AdfurikunBase {
	boolean rotating;

	public AdfurikunLayout(Context context) {
		super(context);
	}

	public void startRotateAd() {
		rotating = true;
	}

	public void onResume() {
		if (rotating && getChildCount() > 0)
			getChildAt(0).setVisibility(VISIBLE);
	}

	public void destroy() {
		rotating = false;
		removeAllViews();
	}
}
