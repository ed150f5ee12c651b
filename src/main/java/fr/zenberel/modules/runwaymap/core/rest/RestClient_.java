/*
 * Implements RestClient with a Spring RestTemplate that decodes responses with the custom Jackson
 * converter alone. getRunwayMap puts sourceId into the URL template and returns the response body.
 * The body type is ResultDTO_List_GaleryCategDTO, which gives Jackson the element type that the
 * generic signature loses.
 */
package fr.zenberel.modules.runwaymap.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.runwaymap.core.rest.dto.GaleryCategDTO;
import fr.zenberel.modules.runwaymap.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_GaleryCategDTO;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {

	private RestTemplate restTemplate;
	private String rootUrl;

	public RestClient_(Context context) {
		restTemplate = new RestTemplate();
		rootUrl = "http://cms1.skimaps-cms.example:8080/portal/api";
		// Clearing first removes the template's default converters, so only the converter added
		// next is used.
		restTemplate.getMessageConverters().clear();
		restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
	}

	@Override
	public RestTemplate getRestTemplate() {
		return restTemplate;
	}

	@Override
	public ResultDTO<List<GaleryCategDTO>> getRunwayMap(Long sourceId) {
		HashMap<String, Object> urlVariables = new HashMap<String, Object>();
		urlVariables.put("sourceId", sourceId);
		// Example: sourceId 12 yields a GET to the root URL followed by /modulerunawaymap/12; a
		// response without a body returns null.
		return restTemplate.exchange(rootUrl + "/modulerunawaymap/{sourceId}", HttpMethod.GET, null, ResultDTO_List_GaleryCategDTO.class, urlVariables).getBody();
	}
}
