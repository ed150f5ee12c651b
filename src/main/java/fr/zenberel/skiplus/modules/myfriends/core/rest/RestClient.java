/*
 * Declares the friend and message web calls as an AndroidAnnotations @Rest interface, which
 * RestClient_ implements on a Spring RestTemplate. Each method's path template is appended to the
 * root URL, and each {placeholder} is filled from the parameter of the same name. GET calls send
 * no body. POST calls serialize their last argument as the request body. RestClientProxy calls
 * these methods rather than callers using the interface directly.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest;

import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.FriendDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.InviteFriendResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.MessageDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.SendMessageResultDTO;

import java.util.List;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Only the Jackson converter is listed, so request bodies are written as JSON and responses are
 * read from JSON.
 */
@Rest(
        rootUrl = "http://rest.example:8080/app-ws/ws/user",
        converters = MappingJackson2HttpMessageConverter.class
)
public interface RestClient {

    @Get("/{token}/message/{friendId}/delete")
    public  ResultDTO<List<Object>> deleteMessagesFromFriend(final String token, final long friendId);

    @Get("/{skiplusUserId}/message/{skiplusFriendId}")
    public  List<MessageDTO> getMessagesFromFriend(final int skiplusUserId, final int skiplusFriendId);

    @Get("/{skiplusUserId}/friends/message")
    public  List<MessageDTO> getAllMessages(final int skiplusUserId);

    @Get("/{skiplusUserId}/friends/invite/{skiplusFriendId}")
    public  InviteFriendResultDTO inviteFriend(final int skiplusUserId, final int skiplusFriendId);

    @Post("/{skiplusUserId}/message/{skiplusFriendId}")
    public  SendMessageResultDTO sendMessageToFriend(final int skiplusUserId, final int skiplusFriendId, final RestClientProxy.MessageData data);

    /**
     * The int parameter named token fills the {token} segment, and the FriendData object is posted
     * as the JSON body.
     */
    @Post("/{token}/friends")
    public List<FriendDTO> getFriends(int token, final RestClientProxy.FriendData friends);

    /**
     * Exposes the underlying template so that the proxy can configure the same instance that every
     * call uses.
     */
    public RestTemplate getRestTemplate();
}
