/*
 * Implements RestClient with one Spring RestTemplate. Each method puts its arguments into a map
 * keyed by the placeholder names, expands rootUrl plus the path template, sends a GET with no
 * request entity and returns only the body. The concrete ResultDTO_* classes are passed as
 * response types because generic types such as ResultDTO<List<PushMessageDTO>> are erased at
 * runtime, and Jackson needs a concrete class to bind to.
 */
package fr.zenberel.modules.common.notification.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.notification.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_PushMessageDTO;
import fr.zenberel.modules.common.notification.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_PushMessageDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    /**
     * One template serves every call and is also returned by getRestTemplate, so interceptors or
     * factories set on it later affect all requests.
     */
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://cms1.backend-host.example:8080/backend/api";

    public RestClient_(Context context) {
        // Clearing drops RestTemplate's default converters, so responses are read only by the
        // custom Jackson converter; the context argument is not used.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public ResultDTO<PushMessageDTO> getPushMessage(Long appId, Long id) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // The map keys must match the {id} and {appId} placeholders exactly; their order in the
        // map does not matter.
        urlVariables.put("id", id);
        urlVariables.put("appId", appId);
        ResponseEntity<ResultDTO_PushMessageDTO> response = restTemplate.exchange(rootUrl.concat("/push/{appId}/android/{id}"), HttpMethod.GET, null, ResultDTO_PushMessageDTO.class, urlVariables);
        // The status code and headers are discarded; only the deserialized body reaches the
        // caller.
        return response .getBody();
    }

    @Override
    public ResultDTO<List<PushMessageDTO>> getPushMessages(Long appId, Long lastMsg) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("appId", appId);
        // lastMsg is expanded into the query string part of the template in the same way as the
        // path variables.
        urlVariables.put("lastMsg", lastMsg);
        ResponseEntity<ResultDTO_List_PushMessageDTO> response = restTemplate.exchange(rootUrl.concat("/push/{appId}/android?lastMsg={lastMsg}"), HttpMethod.GET, null, ResultDTO_List_PushMessageDTO.class, urlVariables);
        return response .getBody();
    }

    @Override
    public ResultDTO<List<PushCategoryDTO>> getPushCategories(Long appId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("appId", appId);
        ResponseEntity<ResultDTO_List_PushCategoryDTO> response = restTemplate.exchange(rootUrl.concat("/push/{appId}/categories"), HttpMethod.GET, null, ResultDTO_List_PushCategoryDTO.class, urlVariables);
        return response .getBody();
    }

}
