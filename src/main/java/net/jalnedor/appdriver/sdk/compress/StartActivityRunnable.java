package net.jalnedor.appdriver.sdk.compress;

import android.content.Intent;

/**
 * Posted by TrackerThread to its handler: opens the last redirect URL with the thread's context.
 */
final class StartActivityRunnable implements Runnable {
    private final TrackerThread thread;
    private final Intent intent;

    StartActivityRunnable(TrackerThread thread, Intent intent) {
        this.thread = thread;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.thread.context.startActivity(this.intent);
    }
}
