/*
 * REST client contract: XML bodies convert through Simple XML, and callers get its RestTemplate or
 * set its root URL.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest;

import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Rest(converters = SimpleXmlHttpMessageConverter.class)
public interface RestClient {

  RestTemplate getRestTemplate();

  void setRootUrl(String url);
}
