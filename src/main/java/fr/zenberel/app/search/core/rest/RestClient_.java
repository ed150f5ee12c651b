/*
 * Implements RestClient with Spring's RestTemplate. The constructor sets the root address and
 * makes CustomJacksonHttpMessageConverter the template's only message converter. search fills
 * named URL variables and issues a GET whose response body is read into a ResultDTO.
 */
package fr.zenberel.app.search.core.rest;

import android.content.Context;

import fr.zenberel.app.search.core.rest.dto.SearchItemDTO;
import fr.zenberel.app.search.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_SearchItemDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://cms1.example:8080/app/api";
        // Clearing first leaves the custom Jackson converter as the only one, instead of adding it
        // after the template's defaults.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public ResultDTO<List<SearchItemDTO>> search(Long sourceId, String query) {
        // RestTemplate expands {sourceId} and {query} by name from this map, so the order of the
        // entries does not matter.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("query", query);
        urlVariables.put("sourceId", sourceId);
        // The concrete class ResultDTO_List_SearchItemDTO is passed because a generic
        // List<SearchItemDTO> type cannot be given as a Class, and the cast restores the generic
        // type. The null request entity sends no body or extra headers.
        return ((ResultDTO<List<SearchItemDTO>>) restTemplate.exchange(rootUrl.concat("/search/{sourceId}/?search={query}"), HttpMethod.GET, null, ResultDTO_List_SearchItemDTO.class, urlVariables).getBody());
    }

}
