/*
 * Declares the HTTP API for fetching runway-map gallery categories, and RestClient_ implements it.
 * The GET fills the sourceId path variable and decodes the JSON reply into a ResultDTO with the
 * custom Jackson converter.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.runwaymap.core.rest.dto.GaleryCategDTO;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://cms1.skimaps-cms.example:8080/portal/api", converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient {

    // Lets RestClientProxy hand this client's template to its base class.
    public RestTemplate getRestTemplate();

    @Get("/modulerunawaymap/{sourceId}")
    public ResultDTO<List<GaleryCategDTO>> getRunwayMap(Long sourceId);

}
