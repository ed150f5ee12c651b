/*
 * A Timber tree that forwards messages at INFO and above to Crashlytics, and also their throwable
 * from WARN up.
 */
package fr.zenberel.app;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * The release log: info, warnings and errors go to the crash reports (Crashlytics), with the
 * exception of a warning or an error; verbose and debug messages are dropped.
 */
public class CrashReportingTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG) {
            return;
        }
        Crashlytics.log(priority, tag, message);
        // ASSERT is above WARN, so an assert also sends its throwable. An INFO message with a
        // throwable sends only the message.
        if (t != null && priority >= Log.WARN) {
            Crashlytics.logException(t);
        }
    }
}
