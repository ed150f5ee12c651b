/*
 * Carries the SearchableItem list of one remote search. SearchManager stores it in CacheManager
 * under a per-query key and passes it to callbacks. The empty constructor and setter let it be
 * built and filled separately.
 */
package fr.zenberel.app.search.core;

import fr.zenberel.app.search.core.model.SearchableItem;
import fr.zenberel.modules.common.cache.CacheableEvent;

import java.util.List;

public class SearchFetchedEvent extends CacheableEvent {

    private List<SearchableItem> searchableItems;

    public SearchFetchedEvent(List<SearchableItem> searchableItems) {
        this.searchableItems = searchableItems;
    }

    public SearchFetchedEvent() {
    }

    public List<SearchableItem> getSearchableItems() {
        return searchableItems;
    }

    public void setSearchableItems(List<SearchableItem> searchableItems) {
        this.searchableItems = searchableItems;
    }

}
