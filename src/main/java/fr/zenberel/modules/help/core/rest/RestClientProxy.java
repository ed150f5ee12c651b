/*
 * Routes calls to RestClient through the inherited execute wrapper, which declares RestException
 * and returns the response inside a ResultDTO. getRestTemplate hands the client's template to the
 * base class.
 */
package fr.zenberel.modules.help.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.dto.SimpleResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.help.core.rest.dto.PositionDTO;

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

	public ResultDTO<SimpleResultDTO> sendPosition(final PositionDTO positionDTO) throws RestException {
		// The anonymous executor captures positionDTO, hence final, and only makes the raw call;
		// the base class's execute decides how its result or failure is reported.
		return execute(new RestExecutor<SimpleResultDTO>() {
			@Override
			public SimpleResultDTO execute() {
				return restClient.sendPosition(positionDTO);
			}
		});
	}
}
