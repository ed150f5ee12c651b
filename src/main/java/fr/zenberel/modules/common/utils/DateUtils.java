/*
 * Static date helpers that use Joda's default zone and locale: two display formats and a call that
 * sets Joda's default zone to the JVM's. Joda keeps its own default zone, so setCurrentTimeZone
 * must run again after the device's zone changes for formatting and new DateTime values to follow
 * it.
 */
package fr.zenberel.modules.common.utils;

import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Dates as the screens show them.
 */
public class DateUtils {

    private static final DateTimeFormatter DATE_NO_SPACE = DateTimeFormat.forPattern("dd/MM/yyyy");

    private DateUtils() {
    }

    /** The day of a date written without spaces, e.g. "05/02/2016". */
    public static String formatDateNoSpace(DateTime date) {
        return DATE_NO_SPACE.print(date);
    }

    /** The day of a date in words, in the device's language, e.g. "5 février 2016". */
    public static String formatLongDate(DateTime date) {
        // Uses the default locale, not the app's language as DateHelper does.
        return DateTimeFormat.longDate().print(date);
    }

    /** Dates are read and written in the device's time zone from now on. */
    public static void setCurrentTimeZone() {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }
}
