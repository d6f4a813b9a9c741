// Stand-in for the Adfurikun SDK (jp.tjkapp.adfurikunsdk): one of a layout's two ad views. It shows
// a placeholder; shot mode and the AdMob listener it is given are kept for the ad it shows.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.widget.TextView;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import standin.AdNetwork;

public class AdfurikunWebView extends TextView {
	boolean shotMode = true;
	CustomEventBannerListener customEventBannerListener;

	public AdfurikunWebView(Context context) {
		super(context);
		AdNetwork.dress(this, "Adfurikun", 0xFFF9A825);
	}

	public void setOnShotMode(boolean shotMode) {
		this.shotMode = shotMode;
	}

	public void setCustomEventBannerListener(CustomEventBannerListener listener) {
		customEventBannerListener = listener;
	}
}
