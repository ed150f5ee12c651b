/*
 * Implements RestClient with one RestTemplate per instance, limited to the custom Jackson
 * converter, and turns getMoutainWeather into a GET on the root URL plus the source path.
 */
package fr.zenberel.modules.mountainweather.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.mountainweather.core.rest.dto.WeatherDTO;
import fr.zenberel.modules.mountainweather.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_WeatherDTO;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    {
        restTemplate = new RestTemplate();
        rootUrl = "http://cms1.modules-api.example:8080/platform/api";
    }

    /**
     * The instance initializer has already created restTemplate; clearing its default converters
     * leaves CustomJacksonHttpMessageConverter as the only one reading responses.
     */
    public RestClient_(Context context) {
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public ResultDTO<WeatherDTO> getMoutainWeather(Long soucreId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("soucreId", soucreId);
        // The map key must match the {soucreId} placeholder: id 42 expands to
        // .../modulemountainweather/42. ResultDTO_WeatherDTO.class is passed because a Class
        // object cannot carry the generic type ResultDTO<WeatherDTO>.
        return restTemplate.exchange((rootUrl +"/modulemountainweather/{soucreId}"), HttpMethod.GET, null, ResultDTO_WeatherDTO.class, urlVariables).getBody();
    }

}
