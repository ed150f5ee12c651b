/*
 * Declares the search endpoint for the AndroidAnnotations REST generator. RestClient_ implements
 * it, and RestClientProxy calls search and reads the template through getRestTemplate.
 */
package fr.zenberel.app.search.core.rest;

import fr.zenberel.app.search.core.rest.dto.SearchItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://cms1.example:8080/app/api",
        converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient {

    /**
     * sourceId and query fill the matching path and query-string placeholders by name.
     */
    @Get("/search/{sourceId}/?search={query}")
    ResultDTO<List<SearchItemDTO>> search(Long sourceId, String query);

    RestTemplate getRestTemplate();

}
