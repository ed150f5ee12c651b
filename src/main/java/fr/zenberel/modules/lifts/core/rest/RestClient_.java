/*
 * Implements RestClient on a Spring RestTemplate. The constructor fixes the root URL and leaves
 * the custom Jackson converter as the template's only message converter. getDomain expands
 * sourceId into the path, performs a GET and returns the decoded body.
 */
package fr.zenberel.modules.lifts.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.lifts.core.rest.dto.DomainDTO;
import fr.zenberel.modules.lifts.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_DomainDTO;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        restTemplate = new RestTemplate();
        rootUrl = "http://cms1.pisteinfo.example:8080/pisteinfo/api";
        init_();
    }

    private void init_() {
        // Clearing the list first makes CustomJacksonHttpMessageConverter the only converter, so
        // every response body is read as JSON by it.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public ResultDTO<DomainDTO> getDomain(Long sourceId) {
        // The map key has to match the {sourceId} placeholder. For sourceId 42 the request goes to
        // rootUrl + "/moduleplr/42".
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // The null request entity sends no body and no extra headers from here.
        // ResultDTO_DomainDTO.class is passed because ResultDTO<DomainDTO> has no class literal
        // under erasure. The body is then cast back to the generic type.
        return ((ResultDTO<DomainDTO> ) restTemplate.exchange(rootUrl.concat("/moduleplr/{sourceId}"), HttpMethod.GET, null, ResultDTO_DomainDTO.class, urlVariables).getBody());
    }

}
