/*
 * Serves ad XML from GameRun's server, whose URL is passed in the adcServer property, to
 * AdcController.requestAdData and checks the AdcAdData entries appended. Of the five ads, a
 * duplicate article id, an ad for this app's own package, one with store_app_searcher and one
 * after the closing ads tag are left out, which keeps a1 and a4. A repeated request adds nothing.
 * Direct AdcXMLRequest.parse calls show that an HTTP 404 or a non-numeric price throws.
 */
package net.talterel.sdk.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.obdeTia.GameRun;

import net.talterel.sdk.AdcController;
import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcXMLRequestErrorExcepsion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad list served by the stand-in game server on this machine, parsed by AdcXMLRequest. */
@RunWith(RobolectricTestRunner.class)
public class AdcXMLRequestTest {
	/**
	 * The controller's list persists across requests, so its size beforehand marks where this
	 * request's ads start. The loop polls up to 200 times at 25 ms, idling the main looper, until
	 * the callback sets done.
	 */
	private ArrayList request(Application app) throws InterruptedException {
		final AtomicBoolean done = new AtomicBoolean();
		int before = AdcController.getAdDataList().size();
		AdcController.requestAdData(app, () -> done.set(true));
		for (int i = 0; i < 200 && !done.get(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.get());
		ArrayList all = AdcController.getAdDataList();
		// Copied, because a subList view breaks once the controller's list is changed by a later
		// request.
		return new ArrayList(all.subList(before, all.size()));
	}

	private static String ad(String id, String inner) {
		return "<ad><article_id>" + id + "</article_id>" + inner + "</ad>";
	}

	@Test
	public void listsNewNotInstalledDeliverableAdsOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.setProperty("adcServer", GameRun.server.url());
		GameRun.server.adList = "<?xml version=\"1.0\"?><ads>"
				+ ad("a1", "<title>One</title><link_url>http://shop.example/1</link_url><app_searcher>com.example.one</app_searcher><price>0</price><reward>5</reward>")
				+ ad("a1", "<title>One again</title>")
				+ ad("a2", "<title>Installed</title><app_searcher>" + app.getPackageName() + "</app_searcher>")
				+ ad("a3", "<title>Other store</title><store_app_searcher>com.other.store</store_app_searcher>")
				+ ad("a4", "<title>Four</title><price>120</price>")
				+ "</ads>" + ad("a5", "<title>after the end</title>");

		ArrayList ads = request(app);
		assertEquals(2, ads.size());
		AdcAdData first = (AdcAdData) ads.get(0);
		assertEquals("One", first.getTitle());
		assertEquals("http://shop.example/1", first.getLinkUrl());
		assertEquals(0, first.getPrice());
		// The second kept ad is a4, with price 120 read as an int; a1's price reads as 0.
		assertEquals(120, ((AdcAdData) ads.get(1)).getPrice());

		assertEquals("ads listed once are not listed again", 0, request(app).size());
	}

	@Test
	public void anErrorReplyOrABadNumberFailsTheWholeRequest() {
		try {
			// No none.xml is served, so the reply is 404 and parse throws.
			new AdcXMLRequest().parse(GameRun.server.url() + "adcrops/none.xml");
			fail("HTTP 404 is an error");
		} catch (AdcXMLRequestErrorExcepsion expected) {
		}
		// One good ad and one priced free. The bad number fails the whole parse instead of
		// dropping just that ad.
		GameRun.server.adList = "<ads>" + ad("b1", "<title>Good</title>") + ad("b2", "<price>free</price>") + "</ads>";
		try {
			new AdcXMLRequest().parse(GameRun.server.url() + "adcrops/ads.xml");
			fail("a non-numeric price is an error");
		} catch (AdcXMLRequestErrorExcepsion expected) {
		}
	}
}
