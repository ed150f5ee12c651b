/*
 * Wraps one WebcamItem as a CacheableEvent. This is the type WebcamManager hands to CacheManager
 * and to its callback, whether the webcam was fetched from the web service or read back from the
 * cache.
 */
package fr.zenberel.modules.common.webcam.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.common.webcam.WebcamItem;

/**
 * One webcam fetched from the web service or the cache.
 */
public class WebcamFetchedEvent extends CacheableEvent {

    private WebcamItem webcamItem;

    public WebcamFetchedEvent(WebcamItem webcamItem) {
        this.webcamItem = webcamItem;
    }

    public WebcamItem getWebcamItem() {
        return webcamItem;
    }
}
