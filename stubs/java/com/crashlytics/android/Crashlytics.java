/*
 * Stand-in for Crashlytics (com.crashlytics.android, not on Maven Central), a crash reporting service
 * started through Fabric. This build has no such service: it sends nothing; what the app reports
 * goes to Android's log only.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    /** A line of the next crash report; like the real one, also written to Android's log. */
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "Crashlytics" : tag, String.valueOf(msg));
    }

    /** A caught exception reported as a non-fatal crash: here, written to Android's log. */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
