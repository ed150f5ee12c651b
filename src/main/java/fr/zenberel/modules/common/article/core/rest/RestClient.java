/*
 * Declares the article REST API for AndroidAnnotations. It fetches one article by id as a
 * ResultDTO envelope and exposes the RestTemplate so callers can adjust it. Response bodies are
 * read only through CustomJacksonHttpMessageConverter.
 */
package fr.zenberel.modules.common.article.core.rest;

import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://cms1.content-host.example:8080/content/api", converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient {

    // The articleId parameter fills the {articleId} path variable by name.
    @Get("/article/{articleId}")
    public ResultDTO<ArticleDTO> getArticle(Long articleId);

    public RestTemplate getRestTemplate();

}
