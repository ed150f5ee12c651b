/*
 * Wraps the REST client so that each call runs through AbstractRestClientProxy.execute, which is
 * given the client's RestTemplate. The ResultDTO that comes back is unwrapped to its data.
 * getWebcam returns the webcam DTO or lets a RestException out.
 */
package fr.zenberel.modules.common.webcam.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * AndroidAnnotations injects this field, and both methods read through it.
     */
    @RestService
    RestClient restClient;

    public WebcamItemDTO getWebcam(final Long webcamId) throws RestException {
        return execute(new RestExecutor<WebcamItemDTO>() {
            @Override
            public ResultDTO<WebcamItemDTO> execute() {
                return restClient.getWebcam(webcamId);
            }
        }).getData();
    }

    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }
}
