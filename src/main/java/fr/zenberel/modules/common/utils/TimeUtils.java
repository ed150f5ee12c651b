/*
 * Formats a duration in milliseconds as zero-padded text for three displays: hours, minutes and
 * seconds; hours and minutes; or seconds and hundredths. Each one drops, rather than rounds, the
 * units below what it shows.
 */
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
        // Hours are not wrapped at 24 and grow past two digits after 99, e.g. 360000000 ms gives
        // "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The hours and minutes of a duration in milliseconds, e.g. 3723450 gives "01:02". */
    public static String formatTimeHourMinutes(long millis) {
        long minutes = millis / 60000;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** The seconds and hundredths of a duration in milliseconds, e.g. 3723450 gives "03.45". */
    public static String formatTimeSecondesMillis(long millis) {
        return String.format(Locale.US, "%02d.%02d", millis / 1000 % 60, millis % 1000 / 10);
    }
}
