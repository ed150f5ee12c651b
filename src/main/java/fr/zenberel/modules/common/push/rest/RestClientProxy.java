/*
 * Wraps each push RestClient call in a RestExecutor, so any exception thrown by the HTTP layer
 * reaches the caller as a RestException built by AbstractRestClientProxy.
 */
package fr.zenberel.modules.common.push.rest;

import fr.zenberel.modules.common.push.dto.LocalizePushDTO;
import fr.zenberel.modules.common.push.dto.RegisterDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

	@RestService
	RestClient restClient;

	public void register(final Integer appId, final RegisterDTO dto) throws RestException {
		execute(new RestExecutor<Object>() {
			@Override
			public ResultDTO<Object> execute() {
				restClient.register(appId, dto);
				// Returning null makes execute skip the status check, so only thrown exceptions
				// signal failure here.
				return null;
			}
		});
	}

	public void localizePush(final LocalizePushDTO localizePushDTO) throws RestException {
		execute(new RestExecutor<Object>() {

			@Override
			public ResultDTO<Object> execute() {
				restClient.localizePush(localizePushDTO);
				return null;
			}
		});
	}
	
	@Override
	protected RestTemplate getRestTemplate() {
		// The base class configures this template, so restClient must be injected before
		// configureRestClient runs.
		return restClient.getRestTemplate();
	}
}
