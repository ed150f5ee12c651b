/*
 * Returns SUMMER when the current date falls between a fixed start day and end day of the current
 * year, inclusive, and WINTER otherwise.
 */
package fr.zenberel.modules.common.utils;

import fr.zenberel.modules.common.article.core.model.type.Season;

import java.util.Calendar;

public class CalendarUtils {

    public static Season getSeason() {
        int dayStart = 15;
        String dayStartFormat = "06-01";

        int dayEnd = 15;
        String dayEndFormat = "09-15";

        int monthStart = 4;
        int monthEnd = 8;

        try {
            // Dates are "MM-DD" strings, and the month is reduced by one because Calendar months
            // start at zero, so "06-01" gives month 5, day 1. The preset ints stay in effect for
            // any part that fails to parse.
            monthStart = Integer.parseInt(dayStartFormat.substring(0, 2)) - 1;
            dayStart = Integer.parseInt(dayStartFormat.substring(3, 5));
        } catch (NumberFormatException e) {
            Logger.debug("Error parsing season summer start date ( "+dayStartFormat+" ) : " + e.getMessage());
        }

        try {
            monthEnd = Integer.parseInt(dayEndFormat.substring(0, 2)) - 1;
            dayEnd = Integer.parseInt(dayEndFormat.substring(3, 5));
        } catch (NumberFormatException e) {
            Logger.debug("Error parsing season summer end date ( "+dayEndFormat+" ) : " + e.getMessage());
        }

        Calendar calendar = Calendar.getInstance();
        // Both bounds come from getInstance, so apart from the year, month and day they keep the
        // current time of day.
        Calendar summerStart = Calendar.getInstance();
        Calendar summerEnd = Calendar.getInstance();
        summerStart.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        summerStart.set(Calendar.MONTH, monthStart);
        summerStart.set(Calendar.DAY_OF_MONTH, dayStart);
        summerEnd.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        summerEnd.set(Calendar.MONTH, monthEnd);
        summerEnd.set(Calendar.DAY_OF_MONTH, dayEnd);

        Logger.debug("Summer " + (summerStart.getTimeInMillis() <= calendar.getTimeInMillis() && calendar.getTimeInMillis() <= summerEnd.getTimeInMillis()));
        return summerStart.getTimeInMillis() <= calendar.getTimeInMillis() && calendar.getTimeInMillis() <= summerEnd.getTimeInMillis() ? Season.SUMMER : Season.WINTER;
    }
}
