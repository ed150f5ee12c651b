/*
 * Fetches one webcam through CacheManager, under a key built from the webcam id. When CacheManager
 * runs the executor, it calls the REST proxy, converts the DTO to a WebcamItem and wraps it in a
 * WebcamFetchedEvent for the callback. The strategy and the callback are passed to CacheManager
 * unchanged.
 */
package fr.zenberel.modules.common.webcam.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.webcam.core.rest.RestClientProxy;
import fr.zenberel.modules.common.webcam.core.rest.converter.WebcamConverter;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Fetches one webcam by its id, through the cache.
 */
@EBean
public class WebcamManager extends AbstractManager {

    /**
     * One key per webcam, e.g. id 42 gives "Webcam_42"; a null id formats as "Webcam_null".
     */
    private static final String CACHE_KEY_WEBCAM = "Webcam_%d";

    @Bean
    RestClientProxy restClient;

    @Bean
    CacheManager cacheManager;

    @Bean
    WebcamConverter webcamConverter;

    public void retrieveWebcam(CacheStrategy strategy, final Long webcamId,
            CacheManager.CacheCallback<WebcamFetchedEvent> callback) {
        cacheManager.execute(String.format(CACHE_KEY_WEBCAM, webcamId), strategy, WebcamFetchedEvent.class,
                new CacheManager.AsyncExecutor<WebcamFetchedEvent>() {
                    @Override
                    public WebcamFetchedEvent execute() throws Exception {
                        // This runs only when CacheManager invokes it. A RestException from the
                        // proxy leaves through the throws clause.
                        return new WebcamFetchedEvent(webcamConverter.fromDTO(restClient.getWebcam(webcamId)));
                    }
                }, callback);
    }
}
