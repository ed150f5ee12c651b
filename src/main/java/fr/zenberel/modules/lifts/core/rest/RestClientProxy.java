package fr.zenberel.modules.lifts.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.lifts.core.rest.dto.DomainDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

/**
 * Cette classe ne doit contenir que les simples "proxy" des implémentations de
 * {@link RestClient}.
 * <p/>
 * Elle sert également à configurer le {@link RestTemplate} de {@link RestClient} ainsi
 * que fournir une méthode pour exécuter les appels REST au travers d'un try catch englobant
 * ces derniers.
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    @RestService
    RestClient restClient;

    /**
     * Renvoie les data de domaine récupérées à travers le webservice.
     *
     * @param sourceId source id
     * @return le {@link DomainDTO} récupéré.
     */
    public DomainDTO getDomain(final Long sourceId) throws RestException {
        // The common execute wrapper runs the call inside its try/catch and turns failures into
        // RestException; getData then unwraps the payload from the ResultDTO envelope.
        return super.execute(new RestExecutor<DomainDTO>() {
            @Override
            public ResultDTO<DomainDTO> execute() {
                return restClient.getDomain(sourceId);
            }
        }).getData();
    }

    /**
     * Lets the base proxy configure the same RestTemplate this client sends its requests with.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }
}
