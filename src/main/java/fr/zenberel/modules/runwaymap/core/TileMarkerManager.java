/*
 * Shared manager that fetches the runway map's galery categories for the current source and
 * converts them from transfer objects. It keeps the latest list in memory and hands it to callers
 * as a TileMarkerFetchedEvent through the cache manager. The caller's cache strategy and callback
 * go to the cache manager together with the fetch executor. The zip download skips that layer.
 */
package fr.zenberel.modules.runwaymap.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.runwaymap.core.event.TileMarkerFetchedEvent;
import fr.zenberel.modules.runwaymap.core.model.GaleryCateg;
import fr.zenberel.modules.runwaymap.core.rest.RestClientProxy;
import fr.zenberel.modules.runwaymap.core.rest.converter.TileMarkerConverter;
import fr.zenberel.modules.runwaymap.core.rest.dto.GaleryCategDTO;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TileMarkerManager extends AbstractManager {

    /**
     * Formatted with the source id, so each source gets its own cache entry; for example, source 3
     * gives ModuleRunwaymap_3.
     */
    private static final String CACHE_KEY_RUNWAYS = "ModuleRunwaymap_%d";

    @Bean
    TileMarkerConverter tileMarkerConverter;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    CacheManager cacheManager;

    /**
     * Holds the list stored by the latest fetch and stays null until one has run; as a singleton,
     * every caller shares it.
     */
    List<GaleryCateg> tileMarkers;

    public void retrieveRunways(CacheStrategy cacheStrategy, final CacheManager.CacheCallback<TileMarkerFetchedEvent> callback) {
        String cacheKey = String.format(CACHE_KEY_RUNWAYS, getSourceId());
        cacheManager.execute(cacheKey, cacheStrategy, TileMarkerFetchedEvent.class, new CacheManager.AsyncExecutor<TileMarkerFetchedEvent>() {
            @Override
            public TileMarkerFetchedEvent execute() throws Exception {
                // Runs only when the cache manager invokes the executor; the converted list
                // replaces tileMarkers before the event is built from it.
                List<GaleryCategDTO> tileMarkerDTOs = restClientProxy.getRunwayMap(getSourceId());
                List<GaleryCateg> tileMarkers = tileMarkerConverter.fromDTO(tileMarkerDTOs);
                setTileMarkers(tileMarkers);
                return new TileMarkerFetchedEvent(getTileMarkers());
            }
        }, callback);
    }

    /**
     * Calls the proxy directly, with no cache key or strategy.
     */
    public byte[] retrieveZip() {
        return restClientProxy.getZip();
    }


    public List<GaleryCateg> getTileMarkers() {
        return tileMarkers;
    }

    public void setTileMarkers(List<GaleryCateg> tileMarkers) {
        this.tileMarkers = tileMarkers;
    }
}
