package net.jalnedor.appdriver.sdk.compress;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Selects the stored tracking files in the files directory. Tracking.save() names each one
 * "appdriver_tracking_" + its save stamp + "_" + its key.
 */
final class TrackingFileFilter implements FileFilter {
    static final Pattern NAME = Pattern.compile("appdriver_tracking_(\\d+)_\\w+");

    TrackingFileFilter(TrackerThread thread) {
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && NAME.matcher(file.getName()).matches();
    }
}
