/*
 * Tests the more-apps activity and its intent service against a MoreAppsAdServer on a local port.
 * Plain http reaches it through the JVM proxy settings, and the https conversion host reaches it
 * through a custom URL handler. setUp lists ads 101 and 102 in zone Z and ad 201 in zone Y, and
 * installs com.example.a. The tests cover loading the list, a missing zone id, a network failure,
 * click logging into the clickstatus table, an empty zone, and the service reporting and then
 * deleting a pending conversion.
 */
package jp.ralravex.MoreApps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {
    /**
     * Created fresh in each setUp and stopped in tearDown.
     */
    private MoreAppsAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new MoreAppsAdServer();
        // Arguments are zone, ad id, package, price and a flag. The price comes back as a string,
        // e.g. 120 for ad 102 in activity.prices.
        server.addApp("Z", 101, "com.example.a", 0, false);
        server.addApp("Z", 102, "com.example.b", 120, false);
        server.addApp("Y", 201, "com.example.c", 0, false);
        // The ad host's http URLs go to the stand-in as the JVM's HTTP proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Called after the proxy is set, with this test's port, so https conversion requests reach
        // the same server.
        routeHttps(server.getPort());
        // Installing com.example.a makes ad 101 the installed one. It is the id that appears as
        // h=101 in the loaded page URL.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.a";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.a";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @After
    public void tearDown() {
        // Clearing the proxy keeps later tests in this JVM from sending http to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** The https conversion URL goes to the stand-in: a handler set once per JVM, its port read per call. */
    static void routeHttps(int port) throws IOException {
        // URL.setURLStreamHandlerFactory may be called only once per JVM; a second call throws an
        // Error. This property marks that the factory is in place, and it also carries the port
        // the handler reads on every open.
        if (System.getProperty("moreapps.test.httpsPort") == null) {
            // Built before the factory is installed, so this URL keeps the JDK's own https
            // handler. A URL built against it with the same protocol reuses that handler, which
            // keeps other https hosts from looping back into this factory.
            final URL plain = new URL("https://cv-report.example/");
            // Returning null for every protocol other than https leaves Java's default handlers in
            // charge of those.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return !"cv-report.example".equals(u.getHost()) ? new URL(plain, u.toExternalForm()).openConnection()
                            : new URL("http://127.0.0.1:" + System.getProperty("moreapps.test.httpsPort") + u.getFile()).openConnection();
                }
            });
        }
        // Set on every call, so each test's new server port takes effect even though the factory
        // stays the same.
        System.setProperty("moreapps.test.httpsPort", String.valueOf(port));
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time. It
     * stops once the web view exists or a non-progress alert has been created, and returns either
     * way so callers assert on whichever happened.
     */
    private static MoreAppsActivity start(Intent intent) throws InterruptedException {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.web == null && !isAlert(ShadowAlertDialog.getLatestAlertDialog()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * ProgressDialog extends AlertDialog, so it is excluded to keep a loading dialog from ending
     * start's wait.
     */
    private static boolean isAlert(AlertDialog dialog) {
        return dialog != null && !(dialog instanceof ProgressDialog);
    }

    private static MoreAppsActivity startZone() throws InterruptedException {
        return start(new Intent().putExtra("MoreAppsZoneId", "Z").putExtra("HeaderBar", true));
    }

    @Test
    public void listLoadsAndPageShowsInstalledAds() throws Exception {
        MoreAppsActivity activity = startZone();
        assertEquals("com.example.b", activity.packages.get("102"));
        assertEquals("120", activity.prices.get("102"));
        assertEquals("http://ad.adnetwork.example/moreApps/2/Z/android/?h=101", shadowOf(activity.web).getLastLoadedUrl());
        // The string holds one full group of four fields for ad 103, then a two-field tail for
        // 104. Afterwards only 103 is mapped and 102 from the first load is gone.
        activity.onSuccessFetchPage("103,com.example.d,0,0,104,com.example.e");
        assertEquals("com.example.d", activity.packages.get("103"));
        assertEquals(1, activity.packages.size());
    }

    @Test
    public void missingZoneIdShowsErrorThroughARestartAndBackCloses() throws Exception {
        MoreAppsActivity activity = start(new Intent());
        // With no MoreAppsZoneId extra, the activity shows this alert instead of loading a page.
        assertEquals("ZONE_IDが設定されていません", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Makes any AsyncTask started from here run inline, so idling the looper finishes the
        // restart's work before the back key is sent.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.onRestart();
        shadowOf(Looper.getMainLooper()).idle();
        // Back still finishes the activity while the zone-id error is showing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkFailureShowsDialogThatCloses() throws Exception {
        // Stopping the server before start makes the list request fail to connect, which leads to
        // the network alert checked next.
        server.stop();
        MoreAppsActivity activity = startZone();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ネットワークに接続できません", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adClickIsLoggedAndOpensStoreLink() throws Exception {
        MoreAppsActivity activity = startZone();
        WebView web = activity.web;
        // Calling the client's onPageStarted directly plays the web view navigating to a click.
        // For adid 102, a clickstatus row keyed by com.example.b is written with status 1 and type
        // 2, and the opened URL gets &u= plus that row's token.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://ad.adnetwork.example/click?adid=102", null);
        Cursor c = activity.db.rawQuery("SELECT status, type, token FROM clickstatus WHERE id = ?", new String[]{"com.example.b"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(2, c.getInt(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ad.adnetwork.example/click?adid=102&u=" + c.getString(2), opened.getDataString());
        assertTrue(c.getString(2).startsWith("moreApps-Z-"));
        c.close();
        // An adid that is not in the package map opens unchanged, with no u parameter.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://ad.adnetwork.example/click?adid=999", null);
        assertEquals("http://ad.adnetwork.example/click?adid=999", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void adClickWithAnEmptyListOpensUnlogged() throws Exception {
        // No ads are listed for zone E, so the package map is empty. A click on 101 then opens as
        // is and writes no row.
        MoreAppsActivity activity = start(new Intent().putExtra("MoreAppsZoneId", "E"));
        shadowOf(activity.web).getWebViewClient().onPageStarted(activity.web, "http://ad.adnetwork.example/click?adid=101", null);
        assertEquals("http://ad.adnetwork.example/click?adid=101", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(0, DatabaseUtils.queryNumEntries(activity.db, "clickstatus"));
    }

    @Test
    public void serviceReportsPendingConversionAndRemovesIt() throws Exception {
        // The row must be written to the database the service opens for zone Z, named moreapps_Z
        // here.
        MoreAppsDatabaseHelper helper = new MoreAppsDatabaseHelper(RuntimeEnvironment.getApplication(), "moreapps_Z");
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", "com.example.a");
        cv.put("adid", 101);
        cv.put("status", 1);
        cv.put("type", 1);
        cv.put("clicklog", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        cv.put("token", "moreApps-Z-1");
        // A pending conversion for installed package com.example.a with ad 101 and token
        // moreApps-Z-1. The report is built from these values and starts with adid, zoneid and u,
        // then click.
        db.insert("clickstatus", null, cv);
        helper.close();
        Intent intent = new Intent().putExtra("MoreAppsZoneId", "Z");
        // onHandleIntent runs on the test thread, so the report is sent and the row deleted before
        // it returns. The service's static db is then queried.
        Robolectric.buildService(MoreAppsIntentService.class, intent).create().get().onHandleIntent(intent);
        assertEquals(1, server.reports.size());
        assertTrue(server.reports.get(0).startsWith("adid=101&zoneid=Z&u=moreApps-Z-1&click="));
        assertEquals(0, DatabaseUtils.queryNumEntries(MoreAppsIntentService.db, "clickstatus"));
    }
}
