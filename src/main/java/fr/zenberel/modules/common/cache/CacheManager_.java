/*
 * Subclass that supplies one app-wide CacheManager bound to the application context and moves both
 * execute and executeAsync onto BackgroundExecutor tasks. Since execute calls executeAsync on this
 * instance, the fetch step becomes a second queued task.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;

import java.util.Date;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheManager_
    extends CacheManager
{

    private Context context_;
    private static CacheManager_ instance_;

    private CacheManager_(Context context) {
        context_ = context;
    }

    /**
     * Creates the instance on first call and returns the same one after that. The context passed
     * on later calls is ignored.
     */
    public static CacheManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeps the application context rather than the caller's, so the singleton doesn't
            // hold on to a shorter-lived context.
            instance_ = new CacheManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Fills the inherited context field that put, get, del and exists pass to getDb.
        context = context_;
    }

    @Override
    public <T extends CacheableEvent> void execute(final String key, final CacheStrategy strategy, final Class<T> clazz, final AsyncExecutor<T> asyncExecutor, final CacheCallback<T> callback, final Date now) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs the strategy logic of CacheManager off the calling thread; the call
                    // returns before any data is delivered.
                    CacheManager_.super.execute(key, strategy, clazz, asyncExecutor, callback, now);
                } catch (Throwable e) {
                    // Throwables would otherwise stay on the executor thread, so they are passed
                    // to the default uncaught exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public <T extends CacheableEvent> void executeAsync(final String key, final CacheStrategy strategy, final AsyncExecutor<T> asyncExecutor, final CacheCallback<T> callback, final boolean cacheRetrieved) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The base executeAsync runs inside this task, so the executor's work never
                    // blocks the caller.
                    CacheManager_.super.executeAsync(key, strategy, asyncExecutor, callback, cacheRetrieved);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
