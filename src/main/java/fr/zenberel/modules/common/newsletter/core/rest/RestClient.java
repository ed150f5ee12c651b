/*
 * Declares the newsletter endpoint for AndroidAnnotations to implement against
 * BuildConfig.ZENBEREL_ROOT_URL, with bodies converted by CustomJacksonHttpMessageConverter.
 */
package fr.zenberel.modules.common.newsletter.core.rest;

import fr.zenberel.modules.common.BuildConfig;
import fr.zenberel.modules.common.newsletter.core.model.NewslettersData;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

/**
 * Newsletter sign-ups, sent to the newsletter module's source on the content web service.
 */
@Rest(rootUrl = BuildConfig.ZENBEREL_ROOT_URL, converters = {CustomJacksonHttpMessageConverter.class})
public interface RestClient {

    // sourceId fills the {sourceId} path variable, and newslettersData becomes the POST body.
    @Post("/newsletter/{sourceId}")
    ResultDTO<Object> register(Long sourceId, NewslettersData newslettersData);

    // Exposed so RestClientProxy can hand the template to its base class.
    RestTemplate getRestTemplate();
}
