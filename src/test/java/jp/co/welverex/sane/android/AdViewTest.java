package jp.co.welverex.sane.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The Wing ad view as the banner slot drives it: new AdView(activity), setAdId, startLoadAd. */
@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
	private Activity activity;
	private AdView adView;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		adView = new AdView(activity);
	}

	private void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means a connected Wi-Fi NetworkInfo; offline means no active network at all.
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void loadsTheTemplateWithTheScriptOfAValidId() {
		// An id with the abc prefix is refused with the message checked below, while spe00001_0 is
		// accepted.
		try {
			adView.getAdManager().setAdId("abc00001_0");
			fail("an id outside the pattern is refused");
		} catch (Exception expected) {
			assertEquals("Unsupported AD ID.", expected.getMessage());
		}
		adView.getAdManager().setAdId("spe00001_0");
		adView.getAdManager().startLoadAd();

		String html = shadowOf(adView.getWebView()).getLastLoadDataWithBaseURL().data;
		// The template carries a script URL derived from the id and a div named after the id.
		assertTrue(html, html.contains("src=\"http://spe000.adnetwork.example/cfdrM/cfdrMdef0_SPE00001_min.js?_"));
		assertTrue(html, html.contains("<div id=\"spe00001_0\">"));
	}

	@Test
	public void reloadsThePageOnlyWhenBackOnlineElseReinvokesTheScript() {
		// The first load happens while offline.
		setOnline(false);
		adView.getAdManager().setAdId("spe00001_0");
		adView.getAdManager().startLoadAd();
		WebView webView = adView.getWebView();

		setOnline(true);
		adView.getAdManager().startLoadAd();
		assertNull("back online: the page is loaded again, no script is injected", shadowOf(webView).getLastLoadedUrl());

		// A second load while still online injects a javascript: URL instead. It resets cw's
		// state, reinvokes it and asks for the ad of this id.
		adView.getAdManager().startLoadAd();
		assertEquals("javascript:cw.RTTavailable=false;cw.genApPrms={};cw.reinvoke();cw.RTTavailable=true;cw.adInvokeRst(\"spe00001_0\");",
				shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void aRedirectLinkOpensTheBrowserAfterPingingTheClickCountUrl() throws Exception {
		// The latch lets the test wait for the ping, which the server handles on its own thread.
		final CountDownLatch pinged = new CountDownLatch(1);
		// Port 0 has the system pick a free port, and the count URL is built from it below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/count", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			pinged.countDown();
		});
		server.start();
		try {
			adView.getAdManager().setAdId("spe00001_0");
			adView.getAdManager().startLoadAd();
			WebView webView = adView.getWebView();
			String countUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/count";
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "sane://clickURL?" + countUrl));
			assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
					"sane://redirect?http://shop.example/app?id=1"));

			Intent browser = shadowOf(activity).getNextStartedActivity();
			assertNotNull(browser);
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals("http://shop.example/app?id=1", browser.getDataString());
			// The ping may come after the browser intent, so the test waits up to 10 seconds for
			// it.
			assertTrue("the click count URL was requested", pinged.await(10, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aLinkThatNoAppOpensLeavesTheHostRunning() {
		// checkActivities(true) makes starting an intent that nothing resolves throw. The noapp
		// link must still be consumed without the test failing.
		shadowOf(activity.getApplication()).checkActivities(true);
		WebView webView = adView.getWebView();
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "noapp://open?id=1"));
	}
}
