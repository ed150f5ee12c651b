/*
 * Wraps the two REST calls so each runs through the inherited execute helper. The call is packed
 * into a RestExecutor, execute returns the ResultDTO envelope, and getData hands back only the
 * list inside it. RestException is declared for failures reported by that helper.
 */
package fr.zenberel.modules.dynamic.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.dynamic.core.rest.dto.SubCategoriesDTO;
import fr.zenberel.modules.dynamic.core.rest.dto.TreeDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

	@RestService
	RestClient restClient;

	/**
	 * Lets the base class reach the template owned by restClient.
	 */
	@Override
	protected RestTemplate getRestTemplate() {
		return restClient.getRestTemplate();
	}

	public List<TreeDTO> getTree(final Long sourceId) throws RestException {
		return execute(new RestExecutor<List<TreeDTO>>() {
			@Override
			public ResultDTO<List<TreeDTO>> execute() {
				return restClient.getTree(sourceId);
			}
		}).getData();
	}

	public List<SubCategoriesDTO> getSubCategories(final Long sourceId, final Long levelId) throws RestException {
		return execute(new RestExecutor<List<SubCategoriesDTO>>() {
			@Override
			public ResultDTO<List<SubCategoriesDTO>> execute() {
				return restClient.getSubCategories(sourceId, levelId);
			}
		}).getData();
	}
}
