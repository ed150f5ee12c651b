/*
 * Offers two kinds of search. retrieveSearchedItems runs a remote search through CacheManager,
 * keyed by query and governed by a CacheStrategy, and delivers a SearchFetchedEvent.
 * getSearchableItemsFromFactories instead matches the query locally against the titles of
 * configured module factories.
 */
package fr.zenberel.app.search.core;

import android.content.Context;

import fr.zenberel.app.config.Config;
import fr.zenberel.app.search.core.model.SearchableItem;
import fr.zenberel.app.search.core.rest.RestClientProxy;
import fr.zenberel.app.search.core.rest.converter.Converter;
import fr.zenberel.app.search.core.rest.dto.SearchItemDTO;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SearchManager extends AbstractManager {

    /**
     * A query of "pizza" yields the key "Search_pizza". Each distinct query string, including its
     * case, gets its own cache entry.
     */
    private static final String CACHE_KEY_SEARCH = "Search_%s";

    @RootContext
    Context context;

    @Bean
    Converter converter;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    /**
     * Same as the full overload, with a null callback.
     */
    public void retrieveSearchedItems(CacheStrategy cacheStrategy, final String query) {
        retrieveSearchedItems(cacheStrategy, null, query);
    }

    public void retrieveSearchedItems(CacheStrategy cacheStrategy, final CacheManager.CacheCallback<SearchFetchedEvent> callback, final String query) {
        // CacheManager receives the key, the strategy, the result type and the executor below,
        // together with the optional callback.
        cacheManager.execute(
                String.format(CACHE_KEY_SEARCH, query),
                cacheStrategy,
                SearchFetchedEvent.class,
                new CacheManager.AsyncExecutor<SearchFetchedEvent>() {
                    @Override
                    public SearchFetchedEvent execute() throws Exception {
                        // Performs the actual network call for the manager's source id and
                        // converts the DTO list to SearchableItem objects. Any exception
                        // propagates to CacheManager through execute's throws clause.
                        List<SearchItemDTO> searchResultDTO = restClientProxy.search(getSourceId(), query);
                        return new SearchFetchedEvent(converter.fromDTO(searchResultDTO));
                    }
                },
                callback);
    }

    /**
     * Runs synchronously with no network or cache, and returns an empty list for a null or empty
     * query.
     */
    public List<SearchableItem> getSearchableItemsFromFactories(String query) {
        List<SearchableItem> items = new ArrayList<SearchableItem>();
        if (!StringUtils.isEmpty(query)) {
            Collection<BaseModuleFactory> factories = Config.getInstance().getModulesFactories().values();
            for (BaseModuleFactory factory : factories) {
                // Case-insensitive substring match on the factory title, so "news" matches "Latest
                // News". Null factories and empty titles are skipped.
                if (factory != null && StringUtils.hasLength(factory.getTitle()) && factory.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    // Factory results get the group name "Application", a null id and intent, and
                    // a launcher built from the factory's own args.
                    items.add(new SearchableItem(null, "Application", factory.getTitle(), factory.getFragmentBuilder(context, factory.getArgs(), null), null));
                }
            }
        }
        return items;
    }

}
