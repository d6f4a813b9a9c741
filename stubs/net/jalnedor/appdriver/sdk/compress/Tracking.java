package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AppDriver SDK's tracking record (not the SDK's code). A tracking is one install,
 * action or purchase event held as the JSON fields that TrackerThread reads back. save() stores it as
 * a file in the app's files directory, "appdriver_tracking_" + stamp + "_" + key (the key names the
 * event); record() saves it unless the same event is already stored, sent or refused. execute() sends
 * it with an HTTP GET to SERVER + "track?session=..&" + its fields [+ "&last_url=.."], where SERVER is
 * the system property "appdriver.server" (a placeholder host by default). A 2xx/3xx answer marks the
 * event done (a Location header becomes redirectUrl), a 4xx marks it skipped; either way its stored
 * files go. A 5xx or an I/O error leaves it for a later replay.
 */
final class Tracking {
    private static long lastStamp;
    private final JSONObject json = new JSONObject();
    String lastUrl;
    String redirectUrl;
    String fileName;

    Tracking(int trackingMode) {
        this(trackingMode, 0, "launch");
    }

    Tracking(int trackingMode, String advertisement) {
        this(trackingMode, 0, advertisement);
    }

    Tracking(int trackingMode, String advertisement, String requirement) {
        this(trackingMode, 0, advertisement);
        put("requirement", requirement);
    }

    Tracking(int trackingMode, int advertisementType, String advertisement) {
        put("tracking_mode", trackingMode);
        put("advertisement_type", advertisementType);
        put("advertisement", advertisement);
    }

    Tracking(int trackingMode, int advertisementType, String transaction, String production, float price,
             int quantity, String priceCurrency, String advertisement, String date) {
        this(trackingMode, advertisementType, advertisement);
        put("transaction", transaction);
        put("production", production);
        put("price", price);
        put("quantity", quantity);
        put("price_currency", priceCurrency);
        put("date", date);
    }

    private void put(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String key() {
        String id = json.optInt("tracking_mode") + "|" + json.optInt("advertisement_type") + "|"
                + json.optString("advertisement") + "|" + json.optString("requirement") + "|"
                + json.optString("transaction") + "|" + json.optString("date");
        return Integer.toHexString(id.hashCode());
    }

    private SharedPreferences prefs() {
        return TrackerState.context.getSharedPreferences("appdriver_tracking", Context.MODE_PRIVATE);
    }

    private List<File> stored() {
        List<File> list = new ArrayList<File>();
        File[] files = TrackerState.context.getFilesDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith("appdriver_tracking_") && files[i].getName().endsWith("_" + key())) {
                list.add(files[i]);
            }
        }
        return list;
    }

    boolean isDone() {
        return "done".equals(prefs().getString(key(), null));
    }

    boolean isSkipped() {
        return "skipped".equals(prefs().getString(key(), null));
    }

    void record() {
        if (prefs().getString(key(), null) == null && stored().isEmpty()) {
            save();
        }
    }

    void save() {
        synchronized (Tracking.class) {
            lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
            fileName = "appdriver_tracking_" + lastStamp + "_" + key();
        }
        try (OutputStream out = TrackerState.context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(json.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            TrackerUtils.log("AppDriverTracking", "failed to save " + fileName, e);
        }
    }

    void execute() {
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(System.getProperty("appdriver.server", "http://tracking.appdriver.example/"));
            url.append("track?session=").append(URLEncoder.encode(String.valueOf(TrackerState.session), "UTF-8"));
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                url.append('&').append(name).append('=').append(URLEncoder.encode(json.opt(name).toString(), "UTF-8"));
            }
            if (lastUrl != null) {
                url.append("&last_url=").append(URLEncoder.encode(lastUrl, "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            if (code >= 500) {
                return;
            }
            if (code < 400) {
                redirectUrl = connection.getHeaderField("Location");
            }
            prefs().edit().putString(key(), code < 400 ? "done" : "skipped").commit();
            for (File f : stored()) {
                f.delete();
            }
        } catch (IOException e) {
            TrackerUtils.log("AppDriverTracking", "failed to send tracking", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
