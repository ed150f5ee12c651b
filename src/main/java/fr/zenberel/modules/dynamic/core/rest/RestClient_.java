/*
 * Implements RestClient on a RestTemplate. Each method puts its arguments into a name-keyed map,
 * expands them into the path appended to rootUrl, issues a GET with no request entity, and returns
 * the deserialized envelope.
 */
package fr.zenberel.modules.dynamic.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;
import fr.zenberel.modules.dynamic.core.rest.dto.TreeDTO;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_SubCategoriesDTO;
import fr.zenberel.modules.dynamic.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_TreeDTO;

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
        rootUrl = "http://cms1.content-host.example:8080/cms/api/moduledynamic";
        // Clearing first leaves the custom Jackson converter as the only one, so it reads every
        // response body.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public ResultDTO<List<TreeDTO>> getTree(Long sourceId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("sourceId", sourceId);
        // A concrete ResultDTO subclass is passed because a class literal cannot carry
        // List<TreeDTO>. For example, sourceId 42 expands the path to rootUrl followed by /42.
        return restTemplate.exchange(rootUrl.concat("/{sourceId}"), HttpMethod.GET, null, ResultDTO_List_TreeDTO.class, urlVariables).getBody();
    }

    public ResultDTO<List<SubCategoriesDTO>> getSubCategories(Long sourceId, Long levelId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("levelId", levelId);
        urlVariables.put("sourceId", sourceId);
        // Insertion order does not matter because placeholders are matched by name: sourceId 3 and
        // levelId 7 give /3/level/7.
        return restTemplate.exchange(rootUrl.concat("/{sourceId}/level/{levelId}"), HttpMethod.GET, null, ResultDTO_List_SubCategoriesDTO.class, urlVariables).getBody();
    }

}
