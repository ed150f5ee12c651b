/*
 * Wraps the article REST client so calls run through AbstractRestClientProxy.execute, which
 * receives the ResultDTO envelope and returns it. getArticle then unwraps the payload with
 * getData. getRestTemplate hands the client's template to the base class.
 */
package fr.zenberel.modules.common.article.core.rest;

import fr.zenberel.modules.common.article.core.rest.dto.ArticleDTO;
import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Injected; when built through RestClientProxy_, init_ assigns it before any call.
     */
    @RestService
    RestClient restClient;

    /**
     * Failures surface as RestException from execute. On success only the envelope's data is
     * returned, so any other envelope content is dropped here.
     */
    public ArticleDTO getArticle(final Long id) throws RestException {
        return execute(new RestExecutor<ArticleDTO>() {

            @Override
            public ResultDTO<ArticleDTO> execute() {
                ResultDTO<ArticleDTO> dto = restClient.getArticle(id);

                return dto;
            }
        }).getData();
    }


    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }
}
