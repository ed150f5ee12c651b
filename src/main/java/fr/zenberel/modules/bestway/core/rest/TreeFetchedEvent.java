/*
 * Carries the ordered steps through the cache as a CacheableEvent. The list is stored and returned
 * as is, without a copy.
 */
package fr.zenberel.modules.bestway.core.rest;

import fr.zenberel.modules.bestway.core.model.CheckPoint;
import fr.zenberel.modules.common.cache.CacheableEvent;

import java.util.ArrayList;

/**
 * A best way as fetched from the itinerary service, kept in the cache: its steps in order.
 */
public class TreeFetchedEvent extends CacheableEvent {

    private ArrayList<CheckPoint> checkPoints;

    public TreeFetchedEvent(ArrayList<CheckPoint> checkPoints) {
        this.checkPoints = checkPoints;
    }

    public ArrayList<CheckPoint> getCheckPoints() {
        return checkPoints;
    }
}
