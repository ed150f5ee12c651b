/*
 * Static wrappers that hand each message, its optional Throwable and its format arguments to
 * Timber at the matching level, from trace (Timber's verbose) up to error. Each level has two
 * overloads. Callers put the Throwable second, before the arguments, and the wrapper moves it to
 * the first place, where Timber takes it.
 */
package fr.zenberel.modules.common.utils;

import timber.log.Timber;

/**
 * Application log with printf-style messages, e.g. {@code Logger.warn("Key %s not found", e, key)}.
 * Messages go through Timber, so they reach whatever trees the application planted.
 */
public class Logger {

    /**
     * No instances: every method is static.
     */
    private Logger() {
    }

    public static void trace(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void trace(String message, Throwable t, Object... args) {
        Timber.v(t, message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Throwable t, Object... args) {
        Timber.d(t, message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(String message, Throwable t, Object... args) {
        Timber.i(t, message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(String message, Throwable t, Object... args) {
        Timber.w(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Throwable t, Object... args) {
        Timber.e(t, message, args);
    }
}
