/*
 * Runs each TrackerThread constructor synchronously through run() against an
 * AppDriverTrackingServer whose URL is passed in the appdriver.server property. Each test checks
 * the tracking queries the server received and the landing page opened, if any. Campaigns map each
 * advertisement name to a landing URL. opened() idles the main looper, where the handler given to
 * the thread runs, before reading the next started activity. Tests that track actions call
 * startSession first, since setUp clears the session.
 */
package net.jalnedor.appdriver.sdk.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import net.jalnedor.appdriver.sdk.AppDriverLogIntentServiceClient;
import net.jalnedor.appdriver.sdk.AppDriverTrackingServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackerThreadTest {
    private AppDriverTrackingServer server;
    private Application app;
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        server = new AppDriverTrackingServer();
        server.addCampaign("launch", "http://lp.example/launch");
        server.addCampaign("install", "http://lp.example/install");
        server.addCampaign("level_up", "http://lp.example/level");
        server.addCampaign("tutorial", "http://lp.example/tutorial");
        System.setProperty("appdriver.server", server.getUrl());
        app = RuntimeEnvironment.getApplication();
        // TrackerState is static, so context and session are reset to keep an earlier test's
        // session from leaking in.
        TrackerState.context = app;
        TrackerState.session = null;
        handler = new Handler(Looper.getMainLooper());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("appdriver.server");
        // Undoes the sandbox setting of mode3's test, even when that test fails before clearing
        // it.
        System.clearProperty("appdriver.environment");
    }

    private Intent opened() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mode1RecordsThenReplaysStoredFilesInOrder() {
        // With flags 1|2 the launch event is only kept for later: nothing is sent and no page
        // opens.
        new TrackerThread(app, handler, 1 | 2, null).run();
        assertTrue(server.received.isEmpty());
        assertNull(opened());
        // Adding 4 sends the stored launch first, then install with the launch's landing page as
        // last_url. Only the install page opens, flagged just FLAG_ACTIVITY_NEW_TASK, which an
        // activity started from the application context needs. No tracking files remain
        // afterwards.
        new TrackerThread(app, handler, 1 | 2 | 4, null).run();
        List<String> got = server.received;
        assertEquals(2, got.size());
        assertTrue(got.get(0).contains("tracking_mode=2&advertisement_type=0&advertisement=launch"));
        assertTrue(got.get(1).contains("tracking_mode=1&advertisement_type=0&advertisement=install"));
        assertTrue(got.get(1).endsWith("&last_url=http://lp.example/launch"));
        Intent intent = opened();
        assertEquals("http://lp.example/install", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        assertEquals(0, app.getFilesDir().listFiles(new TrackingFileFilter(null)).length);
    }

    @Test
    public void mode2TracksActionAndOpensRedirectInATurkishLocale() {
        Locale locale = Locale.getDefault();
        // The Turkish locale changes the case mapping of i and I. The query must still contain
        // tracking_mode and level_up with ASCII letters.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            AppDriverLogIntentServiceClient.startSession();
            new TrackerThread(app, handler, "level_up").run();
            assertTrue(server.received.get(0).contains("tracking_mode=1&advertisement_type=0&advertisement=level_up"));
            assertEquals("http://lp.example/level", opened().getDataString());
            // This constructor appends requirement=stage=3 to the query and opens no page.
            new TrackerThread(handler, "level_up", "stage=3").run();
            assertTrue(server.received.get(1).endsWith("advertisement=level_up&requirement=stage=3"));
            assertNull(opened());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void mode3TracksTypedActionExceptInSandbox() {
        AppDriverLogIntentServiceClient.startSession();
        // With appdriver.environment set to sandbox the action sends nothing. After clearing it,
        // the same action sends one request.
        System.setProperty("appdriver.environment", "sandbox");
        new TrackerThread(2, "tutorial").run();
        assertTrue(server.received.isEmpty());
        System.clearProperty("appdriver.environment");
        new TrackerThread(2, "tutorial").run();
        assertEquals(1, server.received.size());
        assertTrue(server.received.get(0).contains("tracking_mode=2&advertisement_type=2&advertisement=tutorial"));
        assertNull(opened());
    }

    @Test
    public void mode4TracksPurchaseTwice() {
        AppDriverLogIntentServiceClient.startSession();
        // A purchase sends two requests: first with tracking_mode=2 and type 3, then with
        // tracking_mode=1 and type 1. Both name commodity, tx1, gem and price 120.5, and the
        // second also carries quantity 2, JPY and a date.
        new TrackerThread("tx1", "gem", 120.5f, 2, "JPY").run();
        List<String> got = server.received;
        assertEquals(2, got.size());
        assertTrue(got.get(0).contains("tracking_mode=2&advertisement_type=3&advertisement=commodity&transaction=tx1&production=gem&price=120.5&"));
        assertTrue(got.get(1).contains("tracking_mode=1&advertisement_type=1&advertisement=commodity&transaction=tx1&production=gem&price=120.5&"));
        assertTrue(got.get(1).contains("&quantity=2&price_currency=JPY&date="));
    }
}
