/*
 * AndroidAnnotations generates the implementation. It builds the GET request from the template and
 * reads the answer with the custom Jackson converter.
 */
package fr.zenberel.modules.bestway.core.rest;

import fr.zenberel.modules.bestway.core.rest.dto.CheckPointsDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

/**
 * The itinerary service; its root is the module's "rootUrl" setting (BestWayData.rootUrl). Times
 * are minutes since midnight, the duration in minutes.
 */
@Rest(converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient {

    // Each {name} is filled from the parameter of that name. For example, passId 2 and startTime
    // 540 give pass=2 and time=540.
    @Get("/bestway?start={start}&stop={stop}&pass={passId}&level={skierLevel}&duration={duration}&time={startTime}")
    ResultDTO<CheckPointsDTO> getBestWay(String start, String stop, int passId, int skierLevel, int duration, int startTime);

    // Must be called before getBestWay; RestClientProxy does this on every call.
    void setRootUrl(String rootUrl);

    RestTemplate getRestTemplate();
}
