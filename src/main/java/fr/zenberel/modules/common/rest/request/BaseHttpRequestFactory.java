/*
 * Request factory that rewrites outgoing URLs before connecting: for one hard-coded web-service
 * address it appends lang and platform query parameters, and any other URL passes through
 * unchanged. Both entry points go through the same rewrite, and languageHelper must be set before
 * the first request.
 */
package fr.zenberel.modules.common.rest.request;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EBean
public class BaseHttpRequestFactory extends SimpleClientHttpRequestFactory {

    @Bean
    LanguageHelper languageHelper;

    @Override
    protected HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
        // Spring's createRequest passes its already rewritten URI on to openConnection, so the
        // rewrite can run twice; addParam skipping names already present keeps the parameters from
        // being duplicated.
        return super.openConnection(new URL(getTransformedUri(url.toString())), proxy);
    }

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        return super.createRequest(URI.create(getTransformedUri(uri.toString())), httpMethod);
    }

    private String getTransformedUri(String url) {
        // Matching uses contains, so the address may appear anywhere in the URL string.
        if (url.contains("http://cms1.vendor.example:8080/vendor/api")) {
            Logger.trace("Adding default parameters to Vendor's WS %s", url);
            url = addParam(url, "lang", languageHelper.getLanguageISO2Value());
            url = addParam(url, "platform", "android");
        }
        return url;
    }

    private String addParam(String url, String paramName, String paramValue) {
        // Case-insensitive check for "name=" anywhere in the URL, so "mylang=x" also counts as
        // present. Example: ".../api/items" becomes ".../api/items?lang=fr", then
        // "...&platform=android". Values are appended as given, without URL encoding.
        if (!url.toLowerCase().contains(paramName.toLowerCase() + "=")) {
            if (!url.contains("?")) {
                url = url + "?" + paramName + "=" + paramValue;
            } else {
                url = url + "&" + paramName + "=" + paramValue;
            }
        }
        return url;
    }

}
