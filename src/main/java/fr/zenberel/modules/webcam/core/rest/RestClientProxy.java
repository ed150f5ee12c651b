/*
 * Wraps the REST client so that calls go through the inherited execute method, which takes a
 * RestExecutor and can throw RestException. The caller receives the plain DTO list taken from the
 * result wrapper with getData.
 */
package fr.zenberel.modules.webcam.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {
	@RestService
	RestClient restClient;

	/**
	 * sourceID is final so the anonymous executor can capture it.
	 */
	public List<WebcamItemDTO> getWebcams(final Long sourceID) throws RestException {
		return execute(new RestExecutor<List<WebcamItemDTO>>() {

			@Override
			public ResultDTO<List<WebcamItemDTO>> execute() {
				return restClient.getWebcams(sourceID);
			}

		}).getData();
	}

	@Override
	protected RestTemplate getRestTemplate() {
		return restClient.getRestTemplate();
	}
}
