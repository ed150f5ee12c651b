/*
 * Implements RestClient on a single Spring RestTemplate whose only converter is Jackson's, so all
 * requests and responses use JSON. Each method puts its arguments into a map keyed by placeholder
 * name. It then appends the path template to the fixed root URL and calls exchange with the HTTP
 * method, any request entity and a concrete response class. The response body is returned, cast to
 * the interface's declared type. RestClientProxy reaches the template through getRestTemplate and
 * calls these methods through RestClientProxy's wrappers.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.FriendDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.InviteFriendResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.MessageDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.SendMessageResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_Object;
import fr.zenberel.skiplus.modules.myfriends.core.rest.java.util.List_FriendDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.java.util.List_MessageDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestClient_ implements RestClient {
    /**
     * One template is shared by every call of this instance, so configuration done through
     * getRestTemplate affects all of them.
     */
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl;

    public RestClient_(Context context) {
        // The Context argument is not used; only the root URL and the converters are set up.
        this.rootUrl = "http://rest.example:8080/app-ws/ws/user";
        // Clearing the default converters leaves Jackson as the only converter, so responses that
        // are not JSON cannot be read.
        this.restTemplate.getMessageConverters().clear();
        this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Override
    public ResultDTO<List<Object>> deleteMessagesFromFriend(String token, long friendId) {
        // The map keys must match the {placeholder} names exactly, because exchange fills the URL
        // by name rather than by position.
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("token", token);
        urlVariables.put("friendId", Long.valueOf(friendId));
        // A concrete ResultDTO_List_Object class is passed because a generic class literal cannot
        // carry List<Object>; the raw cast below restores the declared return type.
        ResponseEntity<ResultDTO_List_Object> _responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/{token}/message/{friendId}/delete"), HttpMethod.GET, null, ResultDTO_List_Object.class, urlVariables);
        return (ResultDTO) _responseEntity.getBody();
    }

    @Override
    public List<MessageDTO> getMessagesFromFriend(int skiplusUserId, int skiplusFriendId) {
        Map<String, Object> urlVariables = new HashMap<>();
        // The order of insertion into the map does not matter: with user 5 and friend 9, the path
        // becomes /5/message/9.
        urlVariables.put("skiplusFriendId", Integer.valueOf(skiplusFriendId));
        urlVariables.put("skiplusUserId", Integer.valueOf(skiplusUserId));
        // List_MessageDTO gives Jackson a concrete element type, which a raw List.class could not,
        // so the elements come back as MessageDTO.
        ResponseEntity<List_MessageDTO> _responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/{skiplusUserId}/message/{skiplusFriendId}"), HttpMethod.GET, null, List_MessageDTO.class, urlVariables);
        return (List) _responseEntity.getBody();
    }

    @Override
    public List<MessageDTO> getAllMessages(int skiplusUserId) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("skiplusUserId", Integer.valueOf(skiplusUserId));
        // GET requests pass a null entity, so no body or extra headers are sent.
        ResponseEntity<List_MessageDTO> _responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/{skiplusUserId}/friends/message"), HttpMethod.GET, null, List_MessageDTO.class, urlVariables);
        return (List) _responseEntity.getBody();
    }

    @Override
    public InviteFriendResultDTO inviteFriend(int skiplusUserId, int skiplusFriendId) {
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("skiplusFriendId", Integer.valueOf(skiplusFriendId));
        urlVariables.put("skiplusUserId", Integer.valueOf(skiplusUserId));
        // InviteFriendResultDTO is not generic, so it is passed directly as the response type.
        ResponseEntity<InviteFriendResultDTO> _responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/{skiplusUserId}/friends/invite/{skiplusFriendId}"), HttpMethod.GET, null, InviteFriendResultDTO.class, urlVariables);
        return (InviteFriendResultDTO) _responseEntity.getBody();
    }

    @Override
    public SendMessageResultDTO sendMessageToFriend(int skiplusUserId, int skiplusFriendId, RestClientProxy.MessageData data) {
        Object _body = data;
        // The bean is wrapped in an HttpEntity so that Jackson writes it as the JSON POST body.
        HttpEntity<Object> _requestEntity = new HttpEntity<>((RestClientProxy.MessageData) _body);
        Map<String, Object> urlVariables = new HashMap<>();
        urlVariables.put("skiplusFriendId", Integer.valueOf(skiplusFriendId));
        urlVariables.put("skiplusUserId", Integer.valueOf(skiplusUserId));
        // The POST goes to the same path template as getMessagesFromFriend; only the HTTP method
        // and the body differ.
        ResponseEntity<SendMessageResultDTO> _responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/{skiplusUserId}/message/{skiplusFriendId}"), HttpMethod.POST, _requestEntity, SendMessageResultDTO.class, urlVariables);
        return (SendMessageResultDTO) _responseEntity.getBody();
    }

    @Override
    public List<FriendDTO> getFriends(int token, RestClientProxy.FriendData friends) {
        Object _body = friends;
        HttpEntity<Object> _requestEntity = new HttpEntity<>((RestClientProxy.FriendData) _body);
        Map<String, Object> urlVariables = new HashMap<>();
        // The int token is boxed and placed in the {token} segment of the path.
        urlVariables.put("token", Integer.valueOf(token));
        // List_FriendDTO plays the same role for FriendDTO that List_MessageDTO plays for
        // messages.
        ResponseEntity<List_FriendDTO> _responseEntity = this.restTemplate.exchange(this.rootUrl.concat("/{token}/friends"), HttpMethod.POST, _requestEntity, List_FriendDTO.class, urlVariables);
        return (List) _responseEntity.getBody();
    }
}
