/*
 * Declares the single webcam endpoint: a GET on /modulewebcam/{sourceID} whose JSON body is read
 * by the custom Jackson converter into a result wrapper around the DTO list.
 */
package fr.zenberel.modules.webcam.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.webcam.core.rest.dto.WebcamItemDTO;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = "http://cms.example:8080/content/api", 
		converters = { CustomJacksonHttpMessageConverter.class })
public interface RestClient {

	@Get("/modulewebcam/{sourceID}")
	public ResultDTO<List<WebcamItemDTO>> getWebcams(Long sourceID);
	
	// Exposes the underlying template so the proxy can configure it.
	public RestTemplate getRestTemplate();
}
