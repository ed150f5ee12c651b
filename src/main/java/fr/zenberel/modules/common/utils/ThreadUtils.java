/*
 * Static helpers that run work off the main thread, through the annotation library's background
 * executor or a shared pool that returns futures, and post work back to the main thread.
 */
package fr.zenberel.modules.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.androidannotations.api.BackgroundExecutor;

public class ThreadUtils {

    /**
     * Pool sized at twice the processor count, for example 8 threads on 4 cores, shared by every
     * caller of executeOnFuture.
     */
    public static ExecutorService DEFAULT_EXECUTOR = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void executeOnBackground(Runnable runnable) {
        BackgroundExecutor.execute(runnable);
    }

    public static void executeOnBackground(Runnable runnable, int delay) {
        BackgroundExecutor.execute(runnable, delay);
    }

    public static void executeOnBackground(Runnable runnable, String id, int delay, String serial) {
        BackgroundExecutor.execute(runnable, id, delay, serial);
    }

    public static <V> Future<V> executeOnFuture(Callable<V> runnable){
        return DEFAULT_EXECUTOR.submit(runnable);
    }

    public static void executeOnUi(Runnable runnable) {
        // Posting queues the runnable even when called on the main thread, so it runs after the
        // current message is handled.
        UI_HANDLER.post(runnable);
    }
}
