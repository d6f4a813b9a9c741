// Stand-in for the AdLantis SDK (obfuscated package jp.a.a): the ad view type that its listener
// receives; the banner view ar is one.
package jp.a.a;

import android.content.Context;
import android.widget.LinearLayout;

public class r extends LinearLayout {
	r(Context context) {
		super(context);
	}
}
