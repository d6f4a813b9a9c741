/*
 * Checks that the AdMob custom-event banner listener given to an AdfurikunAdMobLayout reaches each
 * of its first two children, and that both leave shotMode false.
 */
package jp.tjkapp.adfurikunsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.google.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part, as in the README example: AdMob mediation creates the layout and hands it its listener. */
@RunWith(RobolectricTestRunner.class)
public class AdfurikunAdMobLayoutTest {
	@Test
	public void bothWebViewsLeaveShotModeAndGetTheAdMobListener() {
		AdfurikunAdMobLayout layout = new AdfurikunAdMobLayout(RuntimeEnvironment.getApplication());
		CustomEventBannerListener listener = new CustomEventBannerListener() {
		};
		layout.setCustomEventBannerListener(listener);

		// The two web views are expected at child indexes 0 and 1. Any other child type there
		// fails the cast.
		for (int i = 0; i < 2; i++) {
			AdfurikunWebView webView = (AdfurikunWebView) layout.getChildAt(i);
			assertFalse(webView.shotMode);
			assertSame(listener, webView.customEventBannerListener);
		}
	}
}
