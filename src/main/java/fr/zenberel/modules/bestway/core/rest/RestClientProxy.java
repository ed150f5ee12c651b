/*
 * Runs the generated RestClient through AbstractRestClientProxy.execute, which is declared to
 * throw RestException. It returns only the data field of the ResultDTO, not the wrapper.
 */
package fr.zenberel.modules.bestway.core.rest;

import fr.zenberel.modules.bestway.core.rest.dto.CheckPointsDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

/**
 * Calls the itinerary service at the root the module is configured with.
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    public CheckPointsDTO getBestWay(final String rootUrl, final String start, final String stop, final int passId,
                                     final int skierLevel, final int duration, final int startTime) throws RestException {
        // The root is set on each call because it comes from the module's settings, not from the
        // @Rest annotation.
        restClient.setRootUrl(rootUrl);
        return super.execute(new RestExecutor<CheckPointsDTO>() {
            @Override
            public ResultDTO<CheckPointsDTO> execute() {
                return restClient.getBestWay(start, stop, passId, skierLevel, duration, startTime);
            }
        }).getData();
    }

    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }
}
