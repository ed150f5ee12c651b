/*
 * Wraps the generated RestClient's newsletter call in a RestExecutor and runs it through the base
 * class's execute, the only source of the RestException that register declares.
 */
package fr.zenberel.modules.common.newsletter.core.rest;

import fr.zenberel.modules.common.newsletter.core.model.NewslettersData;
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

    public void register(final Long sourceId, final NewslettersData data) throws RestException {
        execute(new RestExecutor<Object>() {
            @Override
            public ResultDTO<Object> execute() {
                // Runs inside execute; register ignores whatever execute gives back, so the
                // ResultDTO goes unused.
                return restClient.register(sourceId, data);
            }
        });
    }

    @Override
    protected RestTemplate getRestTemplate() {
        // Gives the base class the generated client's template.
        return restClient.getRestTemplate();
    }
}
