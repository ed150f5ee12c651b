/*
 * Implements RestClient directly with Spring's RestTemplate. It builds the article URL from a
 * fixed root and a path variable, runs a GET, and returns the decoded ResultDTO body. Each
 * instance owns its own template, whose converters are reduced to the custom Jackson converter.
 */
package fr.zenberel.modules.common.article.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.article.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_ArticleDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "http://cms1.content-host.example:8080/content/api";

    /**
     * Clearing first removes RestTemplate's default converters, so JSON decoding goes only through
     * CustomJacksonHttpMessageConverter. The context argument is not used.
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
    public ResultDTO<ArticleDTO> getArticle(Long articleId) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("articleId", articleId);
        // With articleId 42 the template expands the path to "/article/42" after the root. The
        // request entity is null, so no body or extra headers are sent from here.
        // ResultDTO_ArticleDTO.class serves as the concrete response type that carries the generic
        // type, and the result is cast back to ResultDTO<ArticleDTO>.
        return (ResultDTO<ArticleDTO> ) restTemplate.exchange(rootUrl.concat("/article/{articleId}"), HttpMethod.GET, null, ResultDTO_ArticleDTO.class, urlVariables).getBody();
    }

}
