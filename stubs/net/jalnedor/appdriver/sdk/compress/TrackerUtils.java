package net.jalnedor.appdriver.sdk.compress;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the AppDriver SDK's helpers (not the SDK's code): file reading from the app's files
 * directory, the environment (system property "appdriver.environment", "production" by default) and
 * logging. Tracking is enabled once the SDK has its context.
 */
final class TrackerUtils {
    private TrackerUtils() {
    }

    static String readFile(String name) {
        try (InputStream in = TrackerState.context.openFileInput(name)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int len; (len = in.read(b)) != -1; ) {
                buf.write(b, 0, len);
            }
            return buf.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    static String getEnvironment() {
        return System.getProperty("appdriver.environment", "production");
    }

    static boolean isEnabled() {
        return TrackerState.context != null;
    }

    static void log(String tag, String message) {
        Log.d(tag, message);
    }

    static void log(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    static void logWarn(String tag, String message) {
        Log.w(tag, message);
    }
}
