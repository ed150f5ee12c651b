/*
 * Stores cacheable events by string key in a SnappyDB database under the app's files directory,
 * and runs fetches that mix cached and fresh data according to a CacheStrategy. execute reads the
 * cached event, hands it to the callback or the EventBus, and uses the strategy and the cache age
 * to decide whether to go on. executeAsync runs the executor, stamps and stores its result,
 * delivers it, and reports failure only when nothing cached was delivered. Every database access
 * goes through getDb, which opens the single shared handle on first use and yields null if opening
 * failed.
 */
package fr.zenberel.modules.common.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.snappydb.DB;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;

import de.greenrobot.event.EventBus;
import de.javakaffee.kryoserializers.jodatime.JodaDateTimeSerializer;

import fr.zenberel.modules.common.cache.serializer.JodaLocalDateSerializer;
import fr.zenberel.modules.common.cache.serializer.JodaPeriodTypeSerializer;
import fr.zenberel.modules.common.cache.serializer.NoOpTypeSerializer;
import fr.zenberel.modules.common.utils.Logger;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.PeriodType;

/**
 * A singleton scope means one instance, and so one database handle, is shared across the whole
 * app.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CacheManager {

    @RootContext
    Context context;

    @SuppressWarnings("rawtypes")
    private DB db;

    /**
     * Age limit in whole minutes used by ASYNC_IF_NEEDED; cached data this old or older is not
     * delivered.
     */
    private static final long CACHE_DURATION_MIN = 10;

    public interface CacheCallback<E extends CacheableEvent> {

        /**
         * fromCache is true when the data came from the database and false when it came from the
         * executor.
         */
        void onRetrieveData(E data, boolean fromCache);

        /**
         * May receive null when the executor returned null instead of throwing.
         */
        void onDataNotRetrieved(Exception e);
    }

    public interface AsyncExecutor<E extends CacheableEvent> {
        E execute() throws Exception;
    }

    @SuppressWarnings("rawtypes")
    public synchronized DB getDb(Context context) {
        if (db == null) {
            try {
                String filePath = context.getFilesDir().getAbsolutePath() + File.separator + "snappydb";
                db = new SnappyDB.Builder(context)
                        .directory(filePath)
                        .registerSerializers(DateTime.class, new JodaDateTimeSerializer())
                        .registerSerializers(LocalDate.class, new JodaLocalDateSerializer())
                        .registerSerializers(PeriodType.class, new JodaPeriodTypeSerializer())
                        .registerSerializers(Bitmap.class, new NoOpTypeSerializer())
                        .build();

            } catch (SnappydbException e) {
                Logger.error("Can't open cache database. No data will be cached", e);
            }
        }
        return db;
    }

    public synchronized void closeDb() {
        if (db != null) {
            try {
                db.close();
            } catch (SnappydbException e) {
                Logger.error("Can't close cache database", e);
            }
            // Cleared even when close fails, so the next getDb opens a fresh handle.
            db = null;
        }
    }

    public synchronized void put(String key, CacheableEvent value) {
        // A null database means caching is off, and the put is silently skipped.
        if (getDb(context) == null) {
            return;
        }
        try {
            getDb(context).put(key, value);
        } catch (SnappydbException e) {
            Logger.warn("Data with key %s couldn't be put in cache", e, key);
        }
    }

    public synchronized void del(String key) {
        if (getDb(context) == null) {
            return;
        }
        try {
            getDb(context).del(key);
        } catch (SnappydbException e) {
            Logger.warn("Data with key %s couldn't be deleted from cache", e, key);
        }
    }

    public <T extends Serializable> T get(String key, Class<T> clazz) {
        return get(key, clazz, (T) null);
    }

    /**
     * Returns defaultValue when the key is absent. Any read error, including a stored value that
     * no longer matches clazz, deletes the entry and returns null, not defaultValue.
     */
    public synchronized <T extends Serializable> T get(String key, Class<T> clazz, T defaultValue) {
        T cachedData = defaultValue;
        try {
            if (getDb(context).exists(key)) {
                cachedData = getDb(context).get(key, clazz);
            }
        } catch (Exception e) {
            Logger.warn("Data with key %s couldn't be retrieved from cache. Deleting it", e, key);
            del(key);
            cachedData = null;
        }
        return cachedData;
    }

    /**
     * Array variant of get. It catches only SnappydbException, so only database errors delete the
     * entry and return null.
     */
    public synchronized <T extends Serializable> T[] get(String key, Class<T> clazz, T[] defaultValue) {
        T[] cachedData = defaultValue;
        try {
            if (getDb(context).exists(key)) {
                cachedData = getDb(context).getArray(key, clazz);
            }
        } catch (SnappydbException e) {
            Logger.warn("Data with key %s couldn't be retrieved from cache. Deleting it", e, key);
            del(key);
            cachedData = null;
        }
        return cachedData;
    }

    public boolean exists(String key) {
        boolean exists = false;
        if (getDb(context) == null) {
            return exists;
        }
        try {
            exists = getDb(context).exists(key);
        } catch (SnappydbException e) {
            Logger.warn("Can't check if there is data for with key %s", e, key);
        }
        return exists;
    }

    public <T extends CacheableEvent> void execute(String key, Class<T> clazz, AsyncExecutor<T> asyncExecutor) {
        execute(key, clazz, asyncExecutor, null);
    }

    public <T extends CacheableEvent> void execute(String key, Class<T> clazz, AsyncExecutor<T> asyncExecutor,
            CacheCallback<T> callback) {
        execute(key, CacheStrategy.CACHE_THEN_ASYNC, clazz, asyncExecutor, callback);
    }

    public <T extends CacheableEvent> void execute(String key, CacheStrategy strategy, Class<T> clazz,
            AsyncExecutor<T> asyncExecutor) {
        execute(key, strategy, clazz, asyncExecutor, null);
    }

    public <T extends CacheableEvent> void execute(String key, CacheStrategy strategy, Class<T> clazz,
            AsyncExecutor<T> asyncExecutor,
            CacheCallback<T> callback) {
        execute(key, strategy, clazz, asyncExecutor, callback, new Date());
    }


    /**
     * Runs on a background thread. now is the reference time for the age check; the shorter
     * overloads pass the current time.
     */
    @Background
    public <T extends CacheableEvent> void execute(String key, CacheStrategy strategy, Class<T> clazz,
            AsyncExecutor<T> asyncExecutor,
            CacheCallback<T> callback, Date now) {

        boolean foundFromCache = false;

        // check if cache is used
        if (strategy != CacheStrategy.NO_CACHE && strategy != CacheStrategy.ASYNC_ONLY) {

            // NO_CACHE and ASYNC_ONLY skip this read entirely, so nothing cached is ever delivered
            // for them.
            T event = get(key, clazz);
            // check if data is cached
            if (event != null) {

                final Date thenDate = event.getCachedDate();

                // with ASYNC_IF_NEEDED, cached data is only used if it is younger than CACHE_DURATION_MIN minutes
                final long elapsedTime = thenDate == null ? Long.MAX_VALUE : timeBetwenThenAndNowInMin(thenDate, now);
                // Because && binds before ||, this is true for every strategy except
                // ASYNC_IF_NEEDED, where it is true only below the age limit. Example: cached 4
                // minutes ago gives 4 < 10, so the data is delivered and the method returns.
                // Cached 12 minutes ago, or with no date, gives false, so the cache is skipped and
                // the executor runs with foundFromCache false.
                boolean shouldAsyncCallBeMade = strategy == CacheStrategy.ASYNC_IF_NEEDED &&
                        elapsedTime < CACHE_DURATION_MIN || strategy != CacheStrategy.ASYNC_IF_NEEDED;

                if (shouldAsyncCallBeMade) {
                    foundFromCache = true;
                    // Marks the event so receivers can tell it came from the cache.
                    event.setCached(true);
                    if (callback != null) {
                        callback.onRetrieveData(event, true);
                    } else {
                        EventBus.getDefault().post(event);
                    }

                    // skip asynchronous service if ASYNC_IF_NO_CACHE, or if ASYNC_IF_NEEDED and cache is recent
                    if (strategy == CacheStrategy.ASYNC_IF_NO_CACHE ||
                            (strategy == CacheStrategy.ASYNC_IF_NEEDED &&
                                    elapsedTime < CACHE_DURATION_MIN)) {

                        // For CACHE_THEN_ASYNC the method goes on, so the caller gets the cached
                        // data first and the fresh data later.
                        return;
                    }
                }
            }
        }

        // retrieve async data
        executeAsync(key, strategy, asyncExecutor, callback, foundFromCache);
    }

    /**
     * Truncates both times to seconds, then divides the gap by 60, rounding down. Example: 659 s
     * apart gives 10 and 599 s gives 9. The result is negative if now is before thenDate.
     */
    private long timeBetwenThenAndNowInMin(Date thenDate, Date now) {
        long then = thenDate.getTime() / 1000;
        long nowInSeconds = now.getTime() / 1000;
        long elapsedTime = nowInSeconds - then;
        return elapsedTime / 60;
    }


    /**
     * Called from execute, after any cached delivery. It has no delay of its own, so results
     * arrive in whatever order the tasks finish.
     */
    @Background
    protected <T extends CacheableEvent> void executeAsync(String key, CacheStrategy strategy,
            AsyncExecutor<T> asyncExecutor, CacheCallback<T> callback, boolean cacheRetrieved) {
        Exception exception = null;
        try {
            T event = asyncExecutor.execute();
            if (event != null) {
                // The result is stored for every strategy except NO_CACHE, ASYNC_ONLY included.
                // The store date is taken now, not from execute's now.
                if (strategy != CacheStrategy.NO_CACHE) {
                    event.setCachedDate(new Date());
                    put(key, event);
                }

                if (callback != null) {
                    callback.onRetrieveData(event, false);
                } else {
                    EventBus.getDefault().post(event);
                }
                return;
            }
        } catch (Exception e) {
            exception = e;
            Logger.error("Couldn't execute CacheableExecutor", e);
        }
        // Reached on an exception or a null result. The failure is reported only to a callback,
        // never through the EventBus, and only if no cached data was delivered before.
        if (!cacheRetrieved && callback != null) {
            callback.onDataNotRetrieved(exception);
        }
    }

}
