/*
 * Declares the push server calls: a registration POST whose {appIp} path segment takes the appIp
 * argument, and a location-update POST. Both have bodies written by
 * CustomJacksonHttpMessageConverter.
 */
package fr.zenberel.modules.common.push.rest;

import fr.zenberel.modules.common.push.dto.LocalizePushDTO;
import fr.zenberel.modules.common.push.dto.RegisterDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest( rootUrl = "http://cms1.pushservice.example:8080/portal/api", converters = {CustomJacksonHttpMessageConverter.class} )
public interface RestClient {
	
	// Exposed so RestClientProxy can install its request factory, timeouts and header interceptor
	// on this template.
	RestTemplate getRestTemplate();
	
	@Post("/push/{appIp}/register")
	void register(Integer appIp, RegisterDTO registerDto);
	
	@Post("/mobileuser/updatelocation")
	void localizePush(LocalizePushDTO localizePushDTO);
	
}
