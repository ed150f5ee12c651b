package fr.zenberel.modules.common.utils;

import org.joda.time.DateTime;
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
}
