/*
 * Runs before each request the client sends. The header is set with HttpHeaders.set, which
 * replaces any value already there, and then the request goes on down the chain.
 */
package fr.zenberel.modules.common.rest.interceptor;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.IOException;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Adds the headers every web service call carries: the app's current language.
 */
@EBean
public class CommonHeadersInterceptor implements ClientHttpRequestInterceptor {

    public static final String HEADER_LANGUAGE = "Accept-Language";

    /**
     * Injected by AndroidAnnotations and read on every call, so a language change applies from the
     * next request.
     */
    @Bean
    LanguageHelper languageHelper;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        request.getHeaders().set(HEADER_LANGUAGE, languageHelper.getLanguageISO2Value());
        return execution.execute(request, body);
    }
}
