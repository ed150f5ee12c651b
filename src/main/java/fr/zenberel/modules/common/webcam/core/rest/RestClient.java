/*
 * AndroidAnnotations REST interface for the content service. getWebcam puts the id into the path,
 * and the custom Jackson converter reads the response body into a ResultDTO. getRestTemplate
 * exposes the template that the proxy hands to its base class.
 */
package fr.zenberel.modules.common.webcam.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

/**
 * One webcam, from the content web service that also lists a webcam module's webcams.
 */
@Rest(rootUrl = "http://cms.example:8080/content/api", converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient {

    @Get("/webcam/{webcamId}")
    ResultDTO<WebcamItemDTO> getWebcam(Long webcamId);

    RestTemplate getRestTemplate();
}
