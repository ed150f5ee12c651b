package fr.zenberel.modules.common.cache;

/**
 * Selects how CacheManager.execute combines cached data with the asynchronous call.
 * CACHE_THEN_ASYNC is the default when no strategy is given.
 */
public enum CacheStrategy {
    /**
     * Return cached data if any, then call the asynchronous service.
     */
    CACHE_THEN_ASYNC,
    /**
     * Call the cache If the cache is missed then the asynchronous service call.
     * If cache is too old then asynchronous is called.
     */
    ASYNC_IF_NEEDED,
    /**
     * Don't cache data
     */
    NO_CACHE,
    /**
     * No cache call. Only asynchronous service call.
     */
    ASYNC_ONLY,

    /**
     * Fetch data from cache. If no data, call the asynchronous service
     */
    ASYNC_IF_NO_CACHE
}
