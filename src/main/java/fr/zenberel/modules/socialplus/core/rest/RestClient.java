/*
 * Declares the social network API endpoints as an AndroidAnnotations @Rest interface, whose
 * implementation issues one GET per method below the root URL. Each {placeholder} in a path is
 * filled from the method parameter of the same name. Every response body is decoded into a
 * ResultDTO wrapper around the payload, which RestClientProxy later unwraps.
 */
package fr.zenberel.modules.socialplus.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookResultsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramResultDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramResultsDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterAccountDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.TwitterItemDTO;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The byte-array converter only reads byte[] targets, so the DTO return types below are decoded by
 * the custom Jackson converter.
 */
@Rest(rootUrl = "http://cms1.api-host.example:8080/portal/api/socialnetwork", converters = { ByteArrayHttpMessageConverter.class, CustomJacksonHttpMessageConverter.class })
public interface RestClient {

    @Get("/{appId}/facebook/account/{objectId}")
    ResultDTO<FacebookAccountInfoDTO> getFacebookAccountDetail(Integer appId, String objectId);

    @Get("/{appId}/facebook/object/{objectId}")
    ResultDTO<FacebookObjectDetailDTO> getFacebookObjectDetail(Integer appId, String objectId);

    // The id fills the {id} segment and names the node whose posts are fetched. The payload stays
    // wrapped in FacebookResultsDTO.
    @Get("/{appId}/facebook/{id}/posts")
    ResultDTO<FacebookResultsDTO<FacebookItemDTO>> getFacebookItems(Integer appId, String id);

    @Get("/{appId}/facebook/{nodeId}/comments")
    ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> getFacebookComments(Integer appId, String nodeId);

    // Width and height form one path segment. For example, width 200 and height 100 request
    // .../picture/200x100.
    @Get("/{appId}/facebook/{objectId}/picture/{width}x{height}")
    ResultDTO<FacebookResultDTO<FacebookImageDTO>> getFacebookPicture(Integer appId, String objectId, int width, int height);

    @Get("/{appId}/instagram/users/{id}")
    ResultDTO<InstagramResultDTO<InstagramUserDTO>> getInstagramInfos(Integer appId, String id);

    @Get("/{appId}/instagram/users/{id}/recents")
    ResultDTO<InstagramResultsDTO<InstagramItemDTO>> getInstagramItems(Integer appId, String id);

    @Get("/{appId}/instagram/media/{mediaId}/comments")
    ResultDTO<InstagramResultsDTO<InstagramCommentDTO>> getInstagramComments(Integer appId, String mediaId);

    // Unlike the Facebook and Instagram calls, this payload is a bare List of items rather than a
    // results DTO.
    @Get("/{appId}/twitter/timeline/{username}")
    ResultDTO<List<TwitterItemDTO>> getTwitterTimeline(Integer appId, String username);

    @Get("/{appId}/twitter/account/{username}")
    ResultDTO<TwitterAccountDTO> getTwitterAccount(Integer appId, String username);

    // Exposes the underlying RestTemplate so RestClientProxy can hand it to its base class.
    RestTemplate getRestTemplate();
}
