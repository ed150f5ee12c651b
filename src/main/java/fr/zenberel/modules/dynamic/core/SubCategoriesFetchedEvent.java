/*
 * Carries a category's item list from the fetch to its listeners, as an event that the cache layer
 * can store and hand back later.
 */
package fr.zenberel.modules.dynamic.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.dynamic.core.model.SubCategory;

import java.util.List;

/**
 * The items of a category, fetched from the web service or the cache.
 */
public class SubCategoriesFetchedEvent extends CacheableEvent {

    private List<SubCategory> subCategoryList;

    /**
     * Keeps the reference it is given; the list is not copied.
     */
    public SubCategoriesFetchedEvent(List<SubCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    public List<SubCategory> getSubCategoryList() {
        return subCategoryList;
    }
}
