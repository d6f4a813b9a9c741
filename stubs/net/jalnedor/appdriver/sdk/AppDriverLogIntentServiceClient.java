package net.jalnedor.appdriver.sdk;

import net.jalnedor.appdriver.sdk.compress.TrackerState;

/**
 * Stand-in for the AppDriver SDK's log service client (not the SDK's code): startSession() opens a
 * new tracking session, which is what lets stored trackings be sent.
 */
public final class AppDriverLogIntentServiceClient {
    private AppDriverLogIntentServiceClient() {
    }

    public static void startSession() {
        TrackerState.session = "session-" + System.currentTimeMillis();
    }
}
