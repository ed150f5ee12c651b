/*
 * Wraps two REST clients. Category requests go through the inherited execute, which is given the
 * call as a RestExecutor, and only the data inside the returned envelope is handed back. The zip
 * download calls its client directly.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.runwaymap.core.rest.dto.GaleryCategDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

	@RestService
	RestClient restClient;

	@RestService
	ZipRestClient mainRestClient;

	@Override
	protected RestTemplate getRestTemplate() {
		// Only the category client's template is given to the base class; the zip client keeps its
		// own.
		return restClient.getRestTemplate();
	}

	/**
	 * Declares RestException for the execute path; on success it returns ret.getData(), the list
	 * inside the result envelope.
	 */
	public List<GaleryCategDTO> getRunwayMap(final Long sourceId) throws RestException {
		ResultDTO<List<GaleryCategDTO>> ret = execute(new RestExecutor<List<GaleryCategDTO>>() {

			@Override
			public ResultDTO<List<GaleryCategDTO>> execute() {
				return restClient.getRunwayMap(sourceId);
			}
		});
		return ret.getData();
	}

	/**
	 * Not wrapped in a RestExecutor, so this call skips execute and any handling it applies.
	 */
	public byte[] getZip() {
		return mainRestClient.getZip();
	}
}
