package net.jalnedor.appdriver.sdk.compress;

import android.content.Context;

/**
 * Stand-in for the AppDriver SDK's shared state (not the SDK's code): the application context that
 * the SDK's start sets, and the current session (null until AppDriverLogIntentServiceClient.startSession).
 */
public final class TrackerState {
    public static Context context;
    public static Object session;

    private TrackerState() {
    }
}
