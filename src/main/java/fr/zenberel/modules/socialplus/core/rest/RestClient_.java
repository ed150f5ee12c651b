/*
 * Implements RestClient on one Spring RestTemplate that fetches Twitter, Instagram and Facebook
 * data from a single backend under a fixed root URL. The constructor builds the template and
 * replaces its message converters. Each fetch method then fills a map of URI template variables,
 * appends a path pattern to the root URL, issues a GET with no request entity and returns the
 * deserialized body. Each call passes a concrete ResultDTO subclass so Jackson can resolve the
 * nested generic type, and the body is cast back to the interface's generic return type.
 */
package fr.zenberel.modules.socialplus.core.rest;

import android.content.Context;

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
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookObjectDetailDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultDTO_FacebookImageDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultsDTO_FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultsDTO_FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InstagramResultDTO_InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InstagramResultsDTO_InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InstagramResultsDTO_InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_TwitterItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_TwitterAccountDTO;

import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
  implements RestClient
{
  /**
   * Shared by every fetch method and returned by getRestTemplate, so converters or settings
   * changed on it affect all later calls.
   */
  private RestTemplate restTemplate;
  /**
   * Base of every request URL; each path pattern is appended with concat and starts with a slash,
   * so the root carries no trailing slash.
   */
  private String rootUrl;

  /**
   * The Context argument is not stored; construction only wires the template and the root URL.
   */
  public RestClient_(Context context)
  {
    this.restTemplate = new RestTemplate();
    this.rootUrl = "http://cms1.socialhub.example:8080/portal/api/socialnetwork";
    // Clearing the defaults leaves only the two converters added below, in this order: raw byte
    // arrays first, then JSON through the custom Jackson converter. Without the clear, the default
    // converters would come before these and could be picked first.
    this.restTemplate.getMessageConverters().clear();
    this.restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
    this.restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
  }

  @Override
  public RestTemplate getRestTemplate()
  {
    // Returns the live template itself, so callers can add interceptors or converters to it.
    return this.restTemplate;
  }

  @Override
  public ResultDTO<List<TwitterItemDTO>> getTwitterTimeline(Integer appId, String username)
  {
    // Keys must match the braced names in the path pattern, because Spring expands the variables
    // by name and map order does not matter. For example, appId 3 and username abc give root plus
    // /3/twitter/timeline/abc.
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("username", username);
    urlVariables.put("appId", appId);
    // A Class literal cannot carry List<TwitterItemDTO>, so the concrete
    // ResultDTO_List_TwitterItemDTO subclass is passed instead. The body of the returned
    // ResponseEntity is cast back through the raw ResultDTO type. Error statuses are left to the
    // template's error handler.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/twitter/timeline/{username}"), HttpMethod.GET, null, ResultDTO_List_TwitterItemDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<InstagramResultsDTO<InstagramCommentDTO>> getInstagramComments(Integer appId, String mediaId)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("mediaId", mediaId);
    urlVariables.put("appId", appId);
    // The media id is inserted as given, and the template encodes it into the path segment.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/instagram/media/{mediaId}/comments"), HttpMethod.GET, null, ResultDTO_InstagramResultsDTO_InstagramCommentDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<InstagramResultsDTO<InstagramItemDTO>> getInstagramItems(Integer appId, String id)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("id", id);
    urlVariables.put("appId", appId);
    // Fetches recent media for the given user id; getInstagramInfos uses the same path without the
    // /recents suffix.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/instagram/users/{id}/recents"), HttpMethod.GET, null, ResultDTO_InstagramResultsDTO_InstagramItemDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<InstagramResultDTO<InstagramUserDTO>> getInstagramInfos(Integer appId, String id)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("id", id);
    urlVariables.put("appId", appId);
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/instagram/users/{id}"), HttpMethod.GET, null, ResultDTO_InstagramResultDTO_InstagramUserDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<FacebookAccountInfoDTO> getFacebookAccountDetail(Integer appId, String objectId)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("appId", appId);
    urlVariables.put("objectId", objectId);
    // Account and object details share the same variables and differ only in the account or object
    // segment and in the response class.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/facebook/account/{objectId}"), HttpMethod.GET, null, ResultDTO_FacebookAccountInfoDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<FacebookObjectDetailDTO> getFacebookObjectDetail(Integer appId, String objectId)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("appId", appId);
    urlVariables.put("objectId", objectId);
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/facebook/object/{objectId}"), HttpMethod.GET, null, ResultDTO_FacebookObjectDetailDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<FacebookResultDTO<FacebookImageDTO>> getFacebookPicture(Integer appId, String objectId, int width, int height)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    // Width and height fill a single segment. For width 200 and height 150 the path ends in
    // /picture/200x150.
    urlVariables.put("height", height);
    urlVariables.put("appId", appId);
    urlVariables.put("objectId", objectId);
    urlVariables.put("width", width);
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/facebook/{objectId}/picture/{width}x{height}"), HttpMethod.GET, null, ResultDTO_FacebookResultDTO_FacebookImageDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<FacebookResultsDTO<FacebookItemDTO>> getFacebookItems(Integer appId, String id)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("id", id);
    urlVariables.put("appId", appId);
    // Fetches posts for a Facebook id, wrapped as a results list of FacebookItemDTO, which
    // FacebookConverter can map.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/facebook/{id}/posts"), HttpMethod.GET, null, ResultDTO_FacebookResultsDTO_FacebookItemDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<TwitterAccountDTO> getTwitterAccount(Integer appId, String username)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("username", username);
    urlVariables.put("appId", appId);
    // Shares the username variable with the timeline call, but uses the account path and a
    // single-object response class.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/twitter/account/{username}"), HttpMethod.GET, null, ResultDTO_TwitterAccountDTO.class, urlVariables).getBody();
  }

  @Override
  public ResultDTO<FacebookResultsDTO<FacebookCommentDTO>> getFacebookComments(Integer appId, String nodeId)
  {
    HashMap<String, Object> urlVariables = new HashMap<>();
    urlVariables.put("nodeId", nodeId);
    urlVariables.put("appId", appId);
    // nodeId may be any Facebook node that has comments; the results are FacebookCommentDTO
    // entries.
    return (ResultDTO)this.restTemplate.exchange(this.rootUrl.concat("/{appId}/facebook/{nodeId}/comments"), HttpMethod.GET, null, ResultDTO_FacebookResultsDTO_FacebookCommentDTO.class, urlVariables).getBody();
  }
}
