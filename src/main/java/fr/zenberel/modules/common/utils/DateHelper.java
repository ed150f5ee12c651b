/*
 * Parses the ISO dates the web services send into Joda DateTime values, and formats dates, times,
 * durations and relative times for display. Day and time formats use the locale LanguageHelper
 * reports as current. That helper is injected by AndroidAnnotations through @Bean, so instances
 * must come from the generated bean: created with new, the field stays null. Relative times come
 * from Android's DateUtils and follow the device's locale instead. Parsing and the static format
 * need no instance.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.text.format.DateUtils;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Reads the dates the web services send and writes dates in the app's current language.
 */
@EBean
public class DateHelper {

    /** ISO 8601 with offset, e.g. 2016-02-19T10:30:00+0100, for java.util.Date values in JSON. */
    public static final DateFormat DATETIME_ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    @Bean
    LanguageHelper languageHelper;

    /**
     * Parses an ISO 8601 date or date-time and keeps the offset it carries instead of moving it to
     * the device's zone: "2016-02-19T10:30:00+01:00" stays 10:30. Without an offset the device's
     * zone is used.
     *
     * @throws IllegalArgumentException if the text is not ISO 8601
     */
    public static DateTime parseDateTimeWithoutConvertingTimeZone(String value) {
        // Surrounding whitespace is removed first. The parser also accepts a date on its own, e.g.
        // "2016-02-19", which gives midnight.
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(value.trim());
    }

    /** The day, e.g. "19 févr. 2016"; null for null. */
    public String formatDate(DateTime date) {
        return date == null ? null : DateTimeFormat.mediumDate().withLocale(getLocale()).print(date);
    }

    /** The day in full and the time, e.g. "19 février 2016 10:30"; null for null. */
    public String formatFullDate(DateTime date) {
        // Style letters give the date first and the time second: L is long, M medium, F full and S
        // short.
        return date == null ? null : DateTimeFormat.forStyle("LS").withLocale(getLocale()).print(date);
    }

    // Webcams and videos

    /** The day and the time, e.g. "19 févr. 2016 10:30"; null for null. */
    public String formatDateTime(DateTime date) {
        return date == null ? null : DateTimeFormat.forStyle("MS").withLocale(getLocale()).print(date);
    }

    /** A length as a clock shows it: "4:13", "1:02:03"; null for null. */
    public String formatDuration(Period duration) {
        if (duration == null) {
            return null;
        }
        // toStandardSeconds throws for periods that contain months or years. Hours have no upper
        // limit; for example, 3723 s gives 1:02:03 and 253 s gives 4:13.
        int seconds = duration.toStandardSeconds().getSeconds();
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        // Locale.US keeps ASCII digits whatever the app's language.
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    /** The moment of a Unix timestamp, in seconds since 1970. */
    public DateTime fromTimeStamp(long timestamp) {
        // Seconds become milliseconds, e.g. 1455874200 becomes 1455874200000. The result is in
        // Joda's default zone, which DateUtils.setCurrentTimeZone sets to the device's zone.
        return new DateTime(timestamp * 1000L);
    }

    // ---- lifts, mountainweather, bestway

    /** The day in full with its weekday and the time, e.g. "vendredi 19 février 2016 10:30"; null for null. */
    public String formatLongDateTime(DateTime date) {
        return date == null ? null : DateTimeFormat.forStyle("FS").withLocale(getLocale()).print(date);
    }

    /** The time of day, e.g. "10:30". */
    public String formatTime(DateTime date) {
        // A null date prints the current time, because Joda treats a null instant as now.
        return DateTimeFormat.shortTime().withLocale(getLocale()).print(date);
    }

    /** The weekday, e.g. "lundi". */
    public String formatDayOfTheWeek(DateTime date) {
        return DateTimeFormat.forPattern("EEEE").withLocale(getLocale()).print(date);
    }

    /** How long ago and when, e.g. "il y a 2 heures, 10:30"; empty for null. */
    public String getFormatedUpdateDateTime(DateTime date, Context context) {
        // Minute resolution; dates within the last week read as relative ("2 hours ago, 10:30"),
        // and older ones show the date and time. Flags 0 add no formatting options.
        return date == null ? "" : DateUtils.getRelativeDateTimeString(context, date.getMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0).toString();
    }

    // ---- socialplus

    /** How long ago, e.g. "il y a 5 minutes", or the day for older dates; null for null. */
    public String formatTimeAgo(Context context, DateTime date) {
        // Measured against the device clock at the time of the call; a future date reads as "in 5
        // minutes".
        return date == null ? null : DateUtils.getRelativeTimeSpanString(date.getMillis(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** The same, abbreviated, e.g. "il y a 5 min"; null for null. */
    public String formatTimeAgoShort(DateTime date) {
        return date == null ? null : DateUtils.getRelativeTimeSpanString(date.getMillis(), System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    private Locale getLocale() {
        // The locale is read on every call, so a language change applies to the next format
        // without a new helper.
        return languageHelper.retrieveCurrentLocale();
    }
}
