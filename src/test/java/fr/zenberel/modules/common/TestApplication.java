/*
 * Test application for the common code. On creation it resets the content app's process-wide
 * state, then loads the time zone data Joda-Time needs before any DateTime is built. As the locale
 * listener, it answers with English, then French.
 */
package fr.zenberel.modules.common;

import android.app.Application;

import fr.zenberel.app.ContentApp;
import fr.zenberel.modules.common.language.LocaleListener;

import java.util.Locale;

import net.danlew.android.joda.ResourceZoneInfoProvider;

/**
 * The application the common code runs in for its tests: a new process (no singleton of an earlier
 * test's); like the app's, it loads the time zones Joda reads dates with, and offers English, then
 * French.
 */
public class TestApplication extends Application implements LocaleListener {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // newProcess may throw checked exceptions. Wrapping them makes a failed reset stop the
            // run at startup instead of being swallowed.
            ContentApp.newProcess();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ResourceZoneInfoProvider.init(this);
    }

    @Override
    public Locale[] retrieveAvailableLocales() {
        return new Locale[]{Locale.ENGLISH, Locale.FRENCH};
    }
}
