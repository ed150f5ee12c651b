/*
 * Checks the two sides of DateHelper. The static parser keeps the offset a web service wrote
 * instead of converting to the device zone. The instance formatters write dates in the locale that
 * the injected LanguageHelper reports. dateHelperIn builds a helper whose language is fixed by
 * overriding retrieveCurrentLocale, so no device setting is involved.
 */
package fr.zenberel.modules.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.language.LanguageHelper;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Dates read from the web services keep their resort time, and are written in the app's language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DateHelperTest {

    private static DateHelper dateHelperIn(final Locale locale) {
        DateHelper dateHelper = new DateHelper();
        // The helper's languageHelper field is replaced directly, and the override is the only
        // source of the locale the formatters use.
        dateHelper.languageHelper = new LanguageHelper() {
            @Override
            public Locale retrieveCurrentLocale() {
                return locale;
            }
        };
        return dateHelper;
    }

    @Test
    public void parsingKeepsTheOffsetTheDateWasWrittenWith() {
        DateTimeZone deviceZone = DateTimeZone.getDefault();
        // The default zone is moved to New York so that a parse converting to the device zone
        // would show a different hour. The zone is restored in finally so later tests see the
        // device zone.
        DateTimeZone.setDefault(DateTimeZone.forID("America/New_York"));
        try {
            DateTime start = DateHelper.parseDateTimeWithoutConvertingTimeZone("2016-02-19T10:30:00+01:00");
            assertEquals(10, start.getHourOfDay());
            assertEquals(30, start.getMinuteOfHour());
            // 10:30 at +01:00 keeps hour 10 and the +01:00 zone while being the instant 09:30 UTC,
            // with no conversion to New York time.
            assertEquals(DateTimeZone.forOffsetHours(1), start.getZone());
            assertEquals(new DateTime(2016, 2, 19, 9, 30, DateTimeZone.UTC).getMillis(), start.getMillis());

            DateTime day = DateHelper.parseDateTimeWithoutConvertingTimeZone("2016-12-24");
            assertEquals(24, day.getDayOfMonth());
            // A date without a time is read as midnight.
            assertEquals(0, day.getHourOfDay());
        } finally {
            DateTimeZone.setDefault(deviceZone);
        }
        try {
            DateHelper.parseDateTimeWithoutConvertingTimeZone("19/02/2016");
            // fail throws an AssertionError, which the catch below does not take, so the test
            // fails if the parse accepts the slash format.
            fail("not ISO 8601");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void formattingFollowsTheAppLanguage() {
        DateTime date = new DateTime(2016, 2, 19, 10, 30, DateTimeZone.forOffsetHours(1));

        String french = dateHelperIn(Locale.FRENCH).formatDate(date);
        // The string is passed as the assertion message so a failure shows what was produced. Only
        // fragments are checked, because the exact pattern may differ.
        assertTrue(french, french.contains("19") && french.contains("févr") && french.contains("2016"));
        String english = dateHelperIn(Locale.ENGLISH).formatDate(date);
        assertTrue(english, english.contains("Feb") && english.contains("19"));

        String full = dateHelperIn(Locale.FRENCH).formatFullDate(date);
        // The full form spells the month out and adds the time.
        assertTrue(full, full.contains("février") && full.contains("10:30"));

        // A null date is formatted as null rather than throwing.
        assertNull(dateHelperIn(Locale.FRENCH).formatDate(null));
    }
}
