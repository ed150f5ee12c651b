/*
 * Declares the backend push endpoints as an AndroidAnnotations REST interface: each path is
 * appended to rootUrl, and every response is read by CustomJacksonHttpMessageConverter into a
 * ResultDTO wrapper.
 */
package fr.zenberel.modules.common.notification.core.rest;

import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

@Rest(converters = {CustomJacksonHttpMessageConverter.class}, rootUrl = "http://cms1.backend-host.example:8080/backend/api")
public interface RestClient {

    // Exposes the underlying template so RestClientProxy can hand it to its base class for
    // configuration.
    RestTemplate getRestTemplate();

    @Get("/push/{appId}/android/{id}")
    ResultDTO<PushMessageDTO> getPushMessage(Long appId, Long id);

    // lastMsg is sent as a query parameter rather than a path segment.
    @Get("/push/{appId}/android?lastMsg={lastMsg}")
    ResultDTO<List<PushMessageDTO>> getPushMessages(Long appId, Long lastMsg);

    @Get("/push/{appId}/categories")
    ResultDTO<List<PushCategoryDTO>> getPushCategories(Long appId);

}
