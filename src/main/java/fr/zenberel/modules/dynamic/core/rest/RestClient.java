/*
 * Declares the two GET endpoints of the dynamic-module API and the HTTP setup they share: every
 * response body is read by the custom Jackson converter, and each path placeholder is filled from
 * the method parameter of the same name.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;
import fr.zenberel.modules.dynamic.core.rest.dto.TreeDTO;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {CustomJacksonHttpMessageConverter.class}, rootUrl = "http://cms1.content-host.example:8080/cms/api/moduledynamic")
public interface RestClient {

	// Exposes the underlying template so callers can adjust it.
	RestTemplate getRestTemplate();

	@Get("/{sourceId}")
	ResultDTO<List<TreeDTO>> getTree(Long sourceId);

	@Get("/{sourceId}/level/{levelId}")
	ResultDTO<List<SubCategoriesDTO>> getSubCategories(Long sourceId, Long levelId);
}
