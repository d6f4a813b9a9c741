/*
 * Runs ad-tracking work off the calling thread: each constructor fixes one of four run modes, and
 * run() turns that mode's arguments into Tracking records. Single-event modes save one record and
 * pass its file to launchBrowser. The startup mode can first record events and start a log
 * session, then replays every matching tracking file in the files directory in sorted order.
 * launchBrowser parses each file's JSON back into a Tracking, executes the ones not yet done or
 * skipped, keeps the last redirect URL and finally posts a browser intent through the Handler.
 * Shared state comes from TrackerState (context, session) and TrackerUtils.
 */
package net.jalnedor.appdriver.sdk.compress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.jalnedor.appdriver.sdk.AppDriverLogIntentServiceClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerThread extends Thread {
    private String action;
    private int actionType;
    private String transaction;
    private String production;
    private float price;
    private int quantity;
    private String priceCurrency;
    /**
     * Only the first two constructors set this; while it stays null, launchBrowser still executes
     * trackings but opens no browser.
     */
    Context context;
    private String extra;
    private Handler handler;
    /**
     * Bit mask read only in mode 1: bit 1 records the action event, bit 2 records a mode-2 event,
     * bit 4 starts a log session; for example, flags 5 does the first and the last.
     */
    private int flags;
    /**
     * Selects the branch taken in run(); each constructor fixes it to a value from 1 to 4.
     */
    private int runMode;

    public TrackerThread(Context context, Handler handler, int flags, String action) {
        this.context = context;
        this.handler = handler;
        this.flags = flags;
        this.action = action;
        this.runMode = 1;
    }

    public TrackerThread(Context context, Handler handler, String action) {
        this.context = context;
        this.handler = handler;
        this.action = action;
        this.runMode = 2;
    }

    public TrackerThread(Handler handler, String action, String extra) {
        this.handler = handler;
        this.action = action;
        this.extra = extra;
        this.runMode = 2;
    }

    public TrackerThread(int actionType, String action) {
        this.actionType = actionType;
        this.action = action;
        this.runMode = 3;
    }

    public TrackerThread(String transaction, String production, float price, int quantity, String priceCurrency) {
        this.transaction = transaction;
        this.production = production;
        this.price = price;
        this.quantity = quantity;
        this.priceCurrency = priceCurrency;
        this.runMode = 4;
    }

    /**
     * Earlier files feed later ones: launchUrl is handed to the next mode-1 (or default mode-2)
     * Tracking as lastUrl and is replaced by any non-null redirect, so for three files redirecting
     * to A, nothing and B, the browser opens B.
     */
    private void launchBrowser(List files) {
        String launchUrl = null;
        Iterator i = files.iterator();
        while (i.hasNext()) {
            File f = (File) i.next();
            // Only the file name is passed to readFile; a null result skips the file.
            String jsonString = TrackerUtils.readFile(f.getName());
            if (jsonString != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    int trackingMode = jsonObject.getInt("tracking_mode");
                    // Keys are lowercased with Locale.ROOT, so the JSON must use lowercase names
                    // such as advertisement and requirement.
                    String ad = jsonObject.getString("ADVERTISEMENT".toLowerCase(Locale.ROOT));
                    String req = null;
                    if (jsonObject.has("REQUIREMENT".toLowerCase(Locale.ROOT))) {
                        req = jsonObject.getString("REQUIREMENT".toLowerCase(Locale.ROOT));
                    }
                    int ad_type = jsonObject.getInt("advertisement_type");
                    Tracking tracking = null;
                    if (trackingMode == 1) {
                        switch (ad_type) {
                            case 1:
                                // Advertisement type 1 is a purchase, so the full commodity
                                // record, including its stored date, is rebuilt from the JSON.
                                tracking = new Tracking(trackingMode, ad_type, jsonObject.getString("transaction"), jsonObject.getString("production"), (float) jsonObject.getDouble("price"), jsonObject.getInt("quantity"), jsonObject.getString("price_currency"), "commodity", jsonObject.getString("date"));
                                break;
                            default:
                                if (req == null) {
                                    tracking = new Tracking(trackingMode, ad);
                                    break;
                                } else {
                                    tracking = new Tracking(trackingMode, ad, req);
                                    break;
                                }
                        }
                        tracking.lastUrl = launchUrl;
                    } else if (trackingMode == 2) {
                        String trackingEnv = TrackerUtils.getEnvironment();
                        // In the sandbox environment mode-2 records are skipped entirely, with no
                        // execution and no redirect.
                        if (trackingEnv.equals("sandbox")) {
                            TrackerUtils.logWarn("AppDriverTrackerThread", "GYRO don't support sandbox");
                            continue;
                        }
                        switch (ad_type) {
                            case 1:
                            case 2:
                                tracking = new Tracking(trackingMode, ad_type, ad);
                                break;
                            case 3:
                                tracking = new Tracking(trackingMode, ad_type, jsonObject.getString("transaction"), jsonObject.getString("production"), (float) jsonObject.getDouble("price"), jsonObject.getInt("quantity"), jsonObject.getString("price_currency"), "commodity", jsonObject.getString("date"));
                                break;
                            default:
                                tracking = new Tracking(2);
                                tracking.lastUrl = launchUrl;
                                break;
                        }
                    }
                    // Without an active session nothing is executed, and the file is left as it
                    // is.
                    if (TrackerState.session == null) {
                        continue;
                    }
                    String nextUrl = null;
                    // Records already done or skipped are not executed again here and contribute
                    // no redirect.
                    if (!tracking.isDone() && !tracking.isSkipped()) {
                        tracking.execute();
                        nextUrl = tracking.redirectUrl;
                    }
                    if (nextUrl != null) {
                        launchUrl = nextUrl;
                    }
                } catch (JSONException je) {
                    TrackerUtils.log("AppDriverTrackerThread", "falied to parse json", je);
                }
            }
        }
        if (launchUrl != null && this.context != null) {
            TrackerUtils.log("AppDriverTrackerThread", "launch browser:" + launchUrl);
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(launchUrl));
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // from an Activity, NO_HISTORY keeps the browser out of the back stack.
            if (this.context instanceof Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The activity start is posted to the handler rather than made on this worker thread.
            this.handler.post(new StartActivityRunnable(this, intent));
        }
    }

    /**
     * Saves the record first so that launchBrowser can reread it from its file through
     * TrackerState.context, the same way the startup replay reads files.
     */
    private void track(Tracking tracker) {
        tracker.save();
        List fileList = new ArrayList();
        File f = TrackerState.context.getFileStreamPath(tracker.fileName);
        fileList.add(f);
        launchBrowser(fileList);
    }

    @Override
    public final void run() {
        // When tracking is disabled the thread ends without doing anything.
        if (TrackerUtils.isEnabled()) {
            switch (this.runMode) {
                case 1:
                    if (this.action == null) {
                        this.action = "install";
                    }
                    if ((this.flags & 2) == 2) {
                        new Tracking(2).record();
                    }
                    if ((this.flags & 1) == 1) {
                        new Tracking(1, this.action).record();
                    }
                    if ((this.flags & 4) == 4) {
                        AppDriverLogIntentServiceClient.startSession();
                    }
                    // Only files accepted by TrackingFileFilter are replayed, in the order set by
                    // TrackingFileComparator.
                    List files = Arrays.asList(TrackerState.context.getFilesDir().listFiles(new TrackingFileFilter(this)));
                    Collections.sort(files, new TrackingFileComparator(this));
                    launchBrowser(files);
                    return;
                case 2:
                    // An empty extra is treated like a missing one and picks the two-argument
                    // Tracking.
                    if (this.extra == null || "".equals(this.extra)) {
                        track(new Tracking(1, this.action));
                        return;
                    } else {
                        track(new Tracking(1, this.action, this.extra));
                        return;
                    }
                case 3:
                    track(new Tracking(2, this.actionType, this.action));
                    return;
                case 4:
                    // Both records of this purchase share one timestamp, formatted with the
                    // default locale.
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date());
                    // The same purchase is tracked twice, first as mode 2 type 3 and then as mode
                    // 1 type 1; each is saved and launched separately, so each redirect can post
                    // its own intent.
                    track(new Tracking(2, 3, this.transaction, this.production, this.price, this.quantity, this.priceCurrency, "commodity", date));
                    track(new Tracking(1, 1, this.transaction, this.production, this.price, this.quantity, this.priceCurrency, "commodity", date));
                    return;
                default:
                    return;
            }
        }
    }
}
