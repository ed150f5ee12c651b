/*
 * Maps dates to "start/end" season strings, where a season starts on
 * SEASON_END_MONTH/SEASON_END_DAY (15 September by default), and converts such strings back to
 * boundary dates.
 */
package fr.zenberel.modules.common.utils;

import org.joda.time.DateTime;

public class SeasonUtils {

  public static int SEASON_END_MONTH = 9;
  public static int SEASON_END_DAY = 15;

  public static String getSeasonForDate(DateTime date) {
    DateTime endSeason = new DateTime(date.getYear(), SEASON_END_MONTH, SEASON_END_DAY, 0, 0);

    // Example: 1 March 2024 is before 15 September 2024, giving "2023/2024"; 20 September 2024
    // gives "2024/2025".
    return (date.getMillis() < endSeason.getMillis())
        ? (date.getYear() - 1) + "/" + date.getYear()
        : date.getYear() + "/" + (date.getYear() + 1);
  }

  public static DateTime getStartDateForSeason(String season) {
    String[] seasonArray = season.split("/");
    int startYear = Integer.parseInt(seasonArray[0]);
    return new DateTime(startYear, SEASON_END_MONTH, SEASON_END_DAY, 0, 0);
  }

  public static DateTime getEndDateForSeason(String season) {
    String[] seasonArray = season.split("/");
    int startYear = Integer.parseInt(seasonArray[1]);
    // The end is 23:59 on the day before the next season starts, so "2023/2024" ends 14 September
    // 2024.
    return new DateTime(startYear, SEASON_END_MONTH, SEASON_END_DAY-1, 23, 59);
  }

  public static String getCurrentSeason() {
    return getSeasonForDate(new DateTime());
  }
}
