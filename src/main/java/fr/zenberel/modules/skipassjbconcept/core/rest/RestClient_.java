/*
 * Implements RestClient with one RestTemplate per instance. The constructor clears the template's
 * default converters and adds only a Simple XML converter, so this template handles bodies as XML
 * alone; the root URL starts empty and is only stored.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest;

import android.content.Context;

import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient {

    private RestTemplate restTemplate;
    private String rootUrl;

    public RestClient_(Context context) {
        rootUrl = "";
        restTemplate = new RestTemplate();
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());

    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

}
