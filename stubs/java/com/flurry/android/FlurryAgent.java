// Stand-in for the Flurry analytics SDK (com.flurry.android): the served 12.x SDK lacks the 2015
// calls the code makes. This one sends nothing: it keeps the session open between start and end
// and, when logging is on, writes pages and events to the Android log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static boolean reportLocation = true;
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("Api key not specified");
        }
        openSessions++;
        log("session started");
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
            log("session ended");
        }
    }

    public static void onPageView() {
        log("page view");
    }

    public static void logEvent(String eventId) {
        log("event " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setReportLocation(boolean report) {
        // Here this only changes the log line, whereas the real agent stops sending the device
        // location with its session data.
        reportLocation = report;
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message + (reportLocation ? "" : " (location not reported)"));
        }
    }
}
