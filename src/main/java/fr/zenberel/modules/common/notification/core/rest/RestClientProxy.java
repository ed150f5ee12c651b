/*
 * Wraps every RestClient call in AbstractRestClientProxy.execute and returns only the data carried
 * by the ResultDTO. Each method builds an anonymous RestExecutor that captures its final
 * arguments, so the base class decides when the request runs and how a failure becomes a
 * RestException. Callers get plain DTOs and lists and never handle the ResultDTO wrapper.
 */
package fr.zenberel.modules.common.notification.core.rest;

import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Filled in before configureRestClient runs, and getRestTemplate reads it, so it must be set
     * before any configuration happens.
     */
    @RestService
    RestClient restClient;

    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }

    public List<PushCategoryDTO> getPushCategory(final Long appId) throws RestException {
        return execute(new RestExecutor<List<PushCategoryDTO>>() {
            @Override
            public ResultDTO<List<PushCategoryDTO>> execute() {
                return restClient.getPushCategories(appId);
            }
        }).getData();
    }

    public List<PushMessageDTO> getPushMessages(final Long appId, final Long lastMsg) throws RestException {
        return execute(new RestExecutor<List<PushMessageDTO>>() {
            @Override
            public ResultDTO<List<PushMessageDTO>> execute() {
                return restClient.getPushMessages(appId, lastMsg);
            }
        }).getData();
    }

    public PushMessageDTO getPushMessage(final Long appId, final Long id) throws RestException {
        return execute(new RestExecutor<PushMessageDTO>() {
            @Override
            public ResultDTO<PushMessageDTO> execute() {
                return restClient.getPushMessage(appId, id);
            }
        }).getData();
    }
}
