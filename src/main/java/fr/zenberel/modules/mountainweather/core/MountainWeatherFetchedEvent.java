/*
 * Wraps the fetched weather in an event that the cache can store and replay, giving the same
 * object whether it arrived fresh or from the cache.
 */
package fr.zenberel.modules.mountainweather.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.mountainweather.core.model.Weather;

/**
 * The snow weather as fetched from the server, kept in the cache.
 */
public class MountainWeatherFetchedEvent extends CacheableEvent {

    private Weather weather;

    public MountainWeatherFetchedEvent(Weather weather) {
        this.weather = weather;
    }

    public Weather getWeather() {
        return weather;
    }
}
