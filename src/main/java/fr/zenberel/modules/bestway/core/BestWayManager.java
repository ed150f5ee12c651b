/*
 * Fetches a best-route tree between two points through the cache layer. retrieveBestWay builds a
 * cache key from the source id and every request parameter. It then hands cacheManager that key,
 * the strategy, the callback and an executor. The executor calls the REST proxy and converts the
 * returned DTO into a TreeFetchedEvent with checkPointConverter. The three bean fields must be
 * filled before retrieveBestWay is called.
 */
package fr.zenberel.modules.bestway.core;

import fr.zenberel.modules.bestway.BestWayData;
import fr.zenberel.modules.bestway.core.rest.RestClientProxy;
import fr.zenberel.modules.bestway.core.rest.TreeFetchedEvent;
import fr.zenberel.modules.bestway.core.rest.converter.CheckPointConverter;
import fr.zenberel.modules.bestway.core.rest.dto.CheckPointsDTO;
import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class BestWayManager extends AbstractManager {

    /* Constants */
    private static final String CACHE_KEY_BESTWAY = "ModuleBestWay_%s_%s_%s_%s_%s_%s_%s";

    @Bean
    CheckPointConverter    checkPointConverter;
    @Bean
    RestClientProxy        restClientProxy;
    @Bean
    CacheManager           cacheManager;

    public void retrieveBestWay(CacheStrategy strategy, CacheManager.CacheCallback<TreeFetchedEvent> callback, final String startPoint, final String stopPoint, final int passId, final int skierLevel, final int duration, final int startTime){
        cacheManager.execute(String.format(CACHE_KEY_BESTWAY, getSourceId(), startPoint, stopPoint, passId, skierLevel, duration, startTime), strategy,
                TreeFetchedEvent.class,
                new CacheManager.AsyncExecutor<TreeFetchedEvent>() {
                    @Override
                    public TreeFetchedEvent execute() throws Exception {
                        // Runs only when cacheManager invokes the executor; the base URL is read
                        // from the static BestWayData.rootUrl at that moment.
                        final CheckPointsDTO rootDTO = restClientProxy.getBestWay(BestWayData.rootUrl, startPoint, stopPoint, passId, skierLevel, duration, startTime);

                        // The converted tree is wrapped in an event so the cache and the callback
                        // deal with a single typed object.
                        return new TreeFetchedEvent(checkPointConverter.fromDTO(rootDTO));
                    }
                },
                callback);
    }
}
