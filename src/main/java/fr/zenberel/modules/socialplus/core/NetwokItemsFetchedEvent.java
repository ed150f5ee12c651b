/*
 * Wraps one network's feed in a CacheableEvent so it can be passed around and cached as a single
 * object.
 */
package fr.zenberel.modules.socialplus.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.socialplus.core.model.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Cacheable event that carries the feed of one network.
 */
public class NetwokItemsFetchedEvent extends CacheableEvent {

    private List<Item> items;

    /**
     * Leaves items null, so getItems returns null on an event built this way.
     */
    public NetwokItemsFetchedEvent() {
    }

    /**
     * The wildcard accepts a list of any Item subclass, for example a list of TwitterItem, and
     * copies it into a List of Item.
     */
    public NetwokItemsFetchedEvent(List<? extends Item> items) {
        this.items = new ArrayList<Item>(items);
    }

    public List<Item> getItems() {
        return items;
    }
}
