/*
 * Declares the single REST call of this module, a GET on /moduleplr/{sourceId} under the fixed
 * root URL. Its JSON body is decoded by CustomJacksonHttpMessageConverter into a ResultDTO
 * wrapping a DomainDTO. RestClient_ implements it.
 */
package fr.zenberel.modules.lifts.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.lifts.core.rest.dto.DomainDTO;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {CustomJacksonHttpMessageConverter.class},
      rootUrl = "http://cms1.pisteinfo.example:8080/pisteinfo/api")
public interface RestClient {

    @Get("/moduleplr/{sourceId}")
    ResultDTO<DomainDTO> getDomain(final Long sourceId);

    // Exposes the underlying RestTemplate, which RestClientProxy returns from its own
    // getRestTemplate.
    RestTemplate getRestTemplate();

}
