/*
 * Fetches mountain weather from the REST client, converts it to a Weather model, and keeps the
 * result both in the cache and in a static field that the static getters read.
 * retrieveMoutainWeather hands the fetch to CacheManager under a key built from the source id. Its
 * executor calls loadMountainWeather, which assigns the static field before the event is built
 * from it. The selected zone index is also static, so getCurrentZoneToday depends on an earlier
 * load or setWeathers call and on an index set through setCurrentZoneId.
 */
package fr.zenberel.modules.mountainweather.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.core.rest.RestClientProxy;
import fr.zenberel.modules.mountainweather.core.rest.converter.MountainWeatherConverter;
import fr.zenberel.modules.mountainweather.core.rest.dto.WeatherDTO;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MountainWeatherManager extends AbstractManager {

	/**
	 * %d is filled with getSourceId(), giving one cache entry per source; for example, source 7
	 * gives MoutainWeather_7.
	 */
	private static final String CACHE_KEY_MOUNTAIN_WEATHER = "MoutainWeather_%d";

	@Bean
	CacheManager cacheManager;
	@Bean
	RestClientProxy restClient;
	@Bean
	MountainWeatherConverter mountainWeatherConverter;

	/**
	 * This field is static, so the value is shared by all static getters and is null until
	 * loadMountainWeather or setWeathers assigns it.
	 */
	private static Weather weathers;

	/**
	 * This is an index into the first forecast's zone list, not a zone id field; 0 selects the
	 * first zone.
	 */
	private static int currentZoneId = 0;

	public void retrieveMoutainWeather(final CacheStrategy strategy, CacheManager.CacheCallback<MountainWeatherFetchedEvent> callback) {

		cacheManager.execute(String.format(CACHE_KEY_MOUNTAIN_WEATHER, getSourceId()), strategy, MountainWeatherFetchedEvent.class,
				new CacheManager.AsyncExecutor<MountainWeatherFetchedEvent>() {
					@Override
					public MountainWeatherFetchedEvent execute() throws Exception {
						// fetch the weather from the server
						loadMountainWeather();

						// The event wraps the static field that was just assigned, and it may
						// therefore hold null if the converter returned null.
						return new MountainWeatherFetchedEvent(weathers);
					}
				}, callback);
	}

	public Weather loadMountainWeather() throws RestException {
		WeatherDTO weatherDTOs = restClient.getMoutainWeather(getSourceId());
		weathers = mountainWeatherConverter.fromDTO(weatherDTOs);

		// A null conversion is not cached, but the static field has already been overwritten with
		// null.
		if (weathers != null) {
			cacheManager.put(String.format(CACHE_KEY_MOUNTAIN_WEATHER, getSourceId()), new MountainWeatherFetchedEvent(weathers));
		}
		return weathers;
	}

	public static Weather getWeathers() {
		return weathers;
	}

	public static int getCurrentZoneId() {
		return currentZoneId;
	}

	public static void setCurrentZoneId(int currentZoneId) {
		MountainWeatherManager.currentZoneId = currentZoneId;
	}

	public static Weather getWeatherToday() {
		return MountainWeatherManager.getWeathers();
	}

	public static Zone getCurrentZoneToday() {
		// This throws if no weather is loaded, if the forecast list is empty, or if the index is
		// outside the first forecast's zones.
		return MountainWeatherManager.getWeatherToday().getZone().get(MountainWeatherManager.getCurrentZoneId());
	}

	public void setWeathers(Weather weathers) {
		MountainWeatherManager.weathers = weathers;
	}
}
