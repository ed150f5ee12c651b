package fr.zenberel.modules.common.utils;

import java.util.Locale;

/**
 * Durations as a chronometer shows them.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /** A duration in milliseconds as hours, minutes and seconds, e.g. 3723000 gives "01:02:03". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
