/*
 * Fetches the domain status through the shared cache and REST client, turns the DTO into a Domain
 * model and hands a DomainFetchedEvent to the optional callback. The last converted Domain is kept
 * in a field that the getter returns and the setter can replace. The manager also hands out the
 * list of display filters.
 */
package fr.zenberel.modules.lifts.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.rest.RestClientProxy;
import fr.zenberel.modules.lifts.core.rest.converter.Converter;
import fr.zenberel.modules.lifts.core.rest.dto.DomainDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Module manager in charge of the fetching of the latest Situation of the Domain
 *
 */
@EBean(scope = EBean.Scope.Singleton)
public class LiftsManager extends AbstractManager {

    /**
     * The %d is filled with getSourceId(), so each source has its own cache entry.
     */
    private static final String CACHE_KEY_DOMAIN = "ModuleLifts_%d_domain";
    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    @Bean
    Converter converter;

    Domain domain;
    List<Filter> filters = new ArrayList<Filter>();

    /**
     * Retrieve the data from the REST service.
     * @param cacheStrategy Cache policy to use
     */
    public void retrieveDomain(CacheStrategy cacheStrategy) {
        this.retrieveDomain(cacheStrategy, null);
    }

    public void retrieveDomain(CacheStrategy cacheStrategy, final CacheManager.CacheCallback<DomainFetchedEvent> callback) {

        cacheManager.execute(String.format(CACHE_KEY_DOMAIN, getSourceId()), cacheStrategy, DomainFetchedEvent.class, new CacheManager.AsyncExecutor<DomainFetchedEvent>() {

            @Override
            public DomainFetchedEvent execute() throws Exception {
                DomainDTO dto = restClientProxy.getDomain(getSourceId());
                // The field is set inside the executor, so it changes only when the executor
                // actually runs and the REST call and conversion succeed.
                domain = converter.fromDTO(dto);
                return new DomainFetchedEvent(domain);
            }
        }, callback);
    }

    public Domain getDomain() {
        return domain;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    /**
     * Fills the list on first use with ALL, LIFTS, OPEN and GROOMED in that order. The same
     * mutable list is returned on every call, so changes made by callers persist, and an emptied
     * list is refilled on the next call.
     */
    public List<Filter> getFilters() {
        if (filters.isEmpty()) {
            filters.add(Filter.ALL);
            filters.add(Filter.LIFTS);
            filters.add(Filter.OPEN);
            filters.add(Filter.GROOMED);
        }
        return filters;
    }
}
