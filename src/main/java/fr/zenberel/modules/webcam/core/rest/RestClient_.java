/*
 * Carries out the webcam endpoint with a Spring RestTemplate that uses only the custom Jackson
 * converter. Each call expands the source id into the URL template and returns the deserialized
 * result wrapper.
 */
package fr.zenberel.modules.webcam.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;
import fr.zenberel.modules.webcam.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_WebcamItemDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://cms.example:8080/content/api";
        // The default converters are removed, so every response body is parsed only by the custom
        // Jackson converter.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public ResultDTO<List<WebcamItemDTO>> getWebcams(Long sourceID) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceID", sourceID);
        // For sourceID 7 the template expands to the root URL plus "/modulewebcam/7". A Class
        // object cannot carry generic arguments, so the concrete ResultDTO_List_WebcamItemDTO
        // subclass supplies the List<WebcamItemDTO> type for deserialization.
        return restTemplate.exchange(rootUrl.concat("/modulewebcam/{sourceID}"), HttpMethod.GET, null, ResultDTO_List_WebcamItemDTO.class, urlVariables).getBody();
    }

}
