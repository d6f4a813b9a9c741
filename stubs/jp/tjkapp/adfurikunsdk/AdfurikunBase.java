// Stand-in for the Adfurikun SDK (jp.tjkapp.adfurikunsdk): the base layout, which holds two ad
// views (children 0 and 1) that take turns; the second waits hidden.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class AdfurikunBase extends FrameLayout {
	public AdfurikunBase(Context context) {
		super(context);
		initialize(context);
	}

	public AdfurikunBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	protected void initialize(Context context) {
		addView(new AdfurikunWebView(context));
		AdfurikunWebView waiting = new AdfurikunWebView(context);
		waiting.setVisibility(View.GONE);
		addView(waiting);
	}
}
