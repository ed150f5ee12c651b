/*
 * Carries the list of webcams produced by one fetch from the cache manager to a callback, with
 * caching data inherited from its parent event.
 */
package fr.zenberel.modules.webcam.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.common.webcam.WebcamItem;

import java.util.List;

/**
 * Event to notify received webcams. Can be cached.
 *
 */
public class WebcamFetchedEvent extends CacheableEvent {
	private List<WebcamItem> webcamItems;

	/**
	 * The no-argument form lets the event be created empty and filled later through the setter.
	 */
	public WebcamFetchedEvent() {
	}

	public WebcamFetchedEvent(List<WebcamItem> webcamItems) {
		this.webcamItems = webcamItems;
	}

	public List<WebcamItem> getWebcamItems() {
		return webcamItems;
	}

	public void setWebcamItems(List<WebcamItem> webcamItems) {
		this.webcamItems = webcamItems;
	}

}
