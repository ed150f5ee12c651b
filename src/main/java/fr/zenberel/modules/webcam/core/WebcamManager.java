/*
 * Loads the webcam list for the current source through the cache manager. The manager either
 * serves a cached event or runs the executor, which calls the REST proxy and converts the DTOs
 * into domain items. The source id must be set before retrieveWebcams runs, because both the cache
 * key and the request use it.
 */
package fr.zenberel.modules.webcam.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.common.webcam.core.rest.converter.WebcamConverter;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;
import fr.zenberel.modules.webcam.core.rest.RestClientProxy;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class WebcamManager extends AbstractManager {

	@Bean
	RestClientProxy restClient;

	@Bean
	CacheManager cacheManager;

	@Bean
	WebcamConverter webcamConverter;

	/** keys associated to webcam cached data. */
	private static final String CACHE_KEY_WEBCAMS = "ModuleWebcam_%d";

	public void retrieveWebcams(CacheStrategy strategy, CacheManager.CacheCallback<WebcamFetchedEvent> callback) {
		// The executor only runs when the cache manager decides to fetch; any RestException it
		// throws goes to the manager rather than to this caller.
		cacheManager.execute(String.format(CACHE_KEY_WEBCAMS, getSourceId()), strategy, WebcamFetchedEvent.class,
				new CacheManager.AsyncExecutor<WebcamFetchedEvent>() {
					@Override
					public WebcamFetchedEvent execute() throws Exception {
						return new WebcamFetchedEvent(loadWebcams());
					}
				}, callback);
	}

	/**
	 * Runs synchronously and lets RestException propagate; callers that need the UI thread free
	 * should go through retrieveWebcams.
	 */
	public List<WebcamItem> loadWebcams() throws RestException {
		// Retrieve dtos items from API
		List<WebcamItemDTO> WebcamsDTO = restClient.getWebcams(getSourceId());
		// Convert dtos to domain object
		return webcamConverter.fromDTO(WebcamsDTO);
	}
}
