/*
 * Fetches one WeatherDTO by source id through the injected RestClient. The call is handed to the
 * inherited execute and the ResultDTO envelope is unwrapped. getRestTemplate gives the inherited
 * code the client's own template.
 */
package fr.zenberel.modules.mountainweather.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.mountainweather.core.rest.dto.WeatherDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

	@RestService
	RestClient restClient;

	@Override
	protected RestTemplate getRestTemplate() {
		return restClient.getRestTemplate();
	}

	/**
	 * sourceId is final because the anonymous RestExecutor below captures it.
	 */
	public WeatherDTO getMoutainWeather(final Long sourceId) throws RestException {
		ResultDTO<WeatherDTO> result = execute(new RestExecutor<WeatherDTO>() {
			@Override
			public ResultDTO<WeatherDTO> execute() {
				return restClient.getMoutainWeather(sourceId);
			}

		});
		return result.getData();
	}
}
