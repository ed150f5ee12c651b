/*
 * Sends analytics through a Google Analytics tracker. The constructor builds the tracker and a
 * filtering logger only for a non-empty key; otherwise tracker stays null and every hit method
 * does nothing. stopService drops the tracker, logger and context, so later hits are also ignored.
 * logEvents gates the library's log output through AnalyticsLogger, while setDebugMode switches
 * dry-run mode on the shared GoogleAnalytics instance.
 */
package fr.zenberel.modules.common.analytics;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsService implements IAnalyticsService{

    /**
     * Null when no key was given, in which case logEvents has no effect.
     */
    private AnalyticsLogger logger;
    private Context context;
    private Tracker tracker;

    public GoogleAnalyticsService(Context context, String key) {
        this.context = context;
        if (key != null && !key.isEmpty()) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this.context);
            ga.setLocalDispatchPeriod(30); // dispatch events every 30s

            logger = new AnalyticsLogger();
            ga.setLogger(logger);

            tracker = ga.newTracker(key);
        }
    }

    @Override
    public void pageViewed(String screenName) {
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void event(String label1, String label2) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(label1)
                    .setAction(label2)
                    .build());
        }
    }

    @Override
    public void event(String label1, String label2, HashMap<String, String> map) {
        if (tracker != null) {
            // Sends one hit per map entry, each labeled "key value". For example, ("News", "Open")
            // with {"id": "7"} sends category News, action Open and label "id 7". An empty map
            // sends nothing.
            for (String key : map.keySet()) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(label1)
                        .setAction(label2)
                        .setLabel(key + " " + map.get(key))
                        .build());
            }
        }
    }

    @Override
    public void stopService() {
        context = null;
        tracker = null;
        logger = null;
    }

    @Override
    public void logEvents(boolean enabled) {
        if (logger != null) {
            logger.setLogLevel(enabled ? AnalyticsLogger.LOG_ENABLED : AnalyticsLogger.LOG_DISABLED);
        }
    }

    @Override
    public void setDebugMode(boolean debugEnabled) {
        // Uses the stored context; the setting applies to the GoogleAnalytics singleton, so it
        // affects every tracker, not only this one.
        GoogleAnalytics ga = GoogleAnalytics.getInstance(this.context);
        ga.setDryRun(debugEnabled); // When enabled, nothing is dispatched
    }

    /**
     * Sends every library log level to Log.d under one tag, gated by a single on/off level rather
     * than by severity.
     */
    private static class AnalyticsLogger implements Logger {
        public final static int LOG_ENABLED = 0;
        public final static int LOG_DISABLED = -1;

        private final String TAG = "GoogleAnalytics";
        /**
         * Starts enabled, so library messages are logged until logEvents(false) is called.
         */
        private int logLevel = LOG_ENABLED;

        @Override
        public void verbose(String message) {
            if (canLog())
                Log.d(TAG, message);
        }

        @Override
        public void info(String message) {
            if (canLog())
                Log.d(TAG, message);
        }

        @Override
        public void warn(String message) {
            if (canLog())
                Log.d(TAG, message);
        }

        @Override
        public void error(String message) {
            if (canLog())
                Log.d(TAG, message);
        }

        @Override
        public void error(Exception exception) {
            if (canLog())
                Log.d(TAG, "" + exception);
        }

        @Override
        public void setLogLevel(int logLevel) {
            this.logLevel = logLevel;
        }

        @Override
        public int getLogLevel() {
            return logLevel;
        }

        public boolean canLog() {
            // Any level above -1 allows logging, so only LOG_DISABLED blocks it.
            return logLevel > LOG_DISABLED;
        }
    }
}
