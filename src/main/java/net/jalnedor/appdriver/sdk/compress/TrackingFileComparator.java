package net.jalnedor.appdriver.sdk.compress;

import java.io.File;
import java.util.Comparator;
import java.util.regex.Matcher;

/**
 * Orders the stored tracking files by their save stamp, oldest first, so that they are replayed in
 * the order they were recorded.
 */
final class TrackingFileComparator implements Comparator<File> {
    TrackingFileComparator(TrackerThread thread) {
    }

    @Override
    public int compare(File a, File b) {
        return Long.compare(stamp(a), stamp(b));
    }

    private static long stamp(File file) {
        Matcher m = TrackingFileFilter.NAME.matcher(file.getName());
        return m.matches() ? Long.parseLong(m.group(1)) : Long.MAX_VALUE;
    }
}
