/*
 * Lets searches run through AbstractRestClientProxy.execute. search wraps the generated client
 * call in a RestExecutor, and the ResultDTO it returns is unwrapped to its data list.
 * getRestTemplate exposes the generated client's template to the base class.
 */
package fr.zenberel.app.search.core.rest;

import fr.zenberel.app.search.core.rest.dto.SearchItemDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Search for a given query, in the given source
     */
    public List<SearchItemDTO> search(final Long sourceId, final String query)
            throws RestException {
        // RestException is the declared failure here. getData() returns only the list payload, not
        // the ResultDTO wrapper.
        return execute(
                new RestExecutor<List<SearchItemDTO>>() {
                    @Override
                    public ResultDTO<List<SearchItemDTO>> execute() {
                        return restClient.search(sourceId, query);
                    }
                }
        ).getData();
    }

    /**
     * Gives the base class the same RestTemplate the generated client sends requests with.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }

}
