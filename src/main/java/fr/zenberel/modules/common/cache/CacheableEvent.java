/*
 * Base type for values stored in the cache. It carries the time the value was stored, set by
 * executeAsync, and a flag set when the value is delivered from the cache.
 */
package fr.zenberel.modules.common.cache;

import java.io.Serializable;
import java.util.Date;

public abstract class CacheableEvent implements Serializable{

    private Date cachedDate;

    /**
     * Set to true only by execute, just before it delivers a cached copy.
     */
    private boolean wasCached = false;

    public boolean wasCached() {
        return wasCached;
    }

    public void setCached(boolean cached) {
        this.wasCached = cached;
    }

    public Date getCachedDate() {
        return cachedDate;
    }

    public void setCachedDate(Date cachedDate) {
        this.cachedDate = cachedDate;
    }
}
