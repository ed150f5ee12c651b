/*
 * Wraps the fetched domain in an event that the cache can store and replay, so a reader gets the
 * same object whether it arrived fresh or from the cache.
 */
package fr.zenberel.modules.lifts.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.lifts.core.model.Domain;

/**
 * The domain state as fetched from the server, kept in the cache.
 */
public class DomainFetchedEvent extends CacheableEvent {

    private Domain domain;

    public DomainFetchedEvent(Domain domain) {
        this.domain = domain;
    }

    public Domain getDomain() {
        return domain;
    }
}
