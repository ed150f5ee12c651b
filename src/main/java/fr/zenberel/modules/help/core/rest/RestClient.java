/*
 * Declares the help module's HTTP calls against the root URL in BuildConfig, using the shared
 * Jackson converter for bodies. sendPosition POSTs a PositionDTO to /postPosition.php and reads
 * back a SimpleResultDTO. getRestTemplate exposes the underlying template to RestClientProxy.
 */
package fr.zenberel.modules.help.core.rest;

import fr.zenberel.modules.common.rest.dto.SimpleResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.help.BuildConfig;
import fr.zenberel.modules.help.core.rest.dto.PositionDTO;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(rootUrl = BuildConfig.ZENBEREL_ROOT_URL, converters = CustomJacksonHttpMessageConverter.class)
public interface RestClient {

	@Post("/postPosition.php")
	SimpleResultDTO sendPosition(PositionDTO position);

	RestTemplate getRestTemplate();
}
