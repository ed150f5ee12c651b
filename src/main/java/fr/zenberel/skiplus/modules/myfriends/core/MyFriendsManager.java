/*
 * Fetches a user's friends and messages, and sends invites and messages, through a REST proxy,
 * wrapping each request in the cache manager. Each request passes a key, the caller's strategy,
 * the expected event class, an executor and the callback. The executor calls the proxy and
 * converts the DTOs into the model objects carried by the event. Only retrieveFriends keeps its
 * result, in the friends field searched by the two lookup helpers, so those return null until a
 * retrieval has run. As a singleton bean, one instance and one friends list are shared by all
 * callers.
 */
package fr.zenberel.skiplus.modules.myfriends.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.skiplus.modules.myfriends.core.event.FriendFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.event.InviteFriendFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.event.MessageFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.event.SendMessageFetchedEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.FbFriend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.InviteFriendResult;
import fr.zenberel.skiplus.modules.myfriends.core.model.Message;
import fr.zenberel.skiplus.modules.myfriends.core.model.SendMessageResult;
import fr.zenberel.skiplus.modules.myfriends.core.rest.RestClientProxy;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.FriendConverter;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.InviteFriendConverter;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.MessageConverter;
import fr.zenberel.skiplus.modules.myfriends.core.rest.converter.SendMessageConverter;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.FriendDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.InviteFriendResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.MessageDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.SendMessageResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MyFriendsManager extends AbstractManager {

    /**
     * Filled with the source id through %d, so getSourceId must yield an integer type: a source id
     * of 3 gives "ModuleSkiPlusMyFriends_3". The key holds no user, friend or message value.
     */
    private static final String CACHE_KEY_MY_FRIENDS = "ModuleSkiPlusMyFriends_%d";

    @Bean
    CacheManager cacheManager;

    @Bean
    RestClientProxy restClientProxy;

    @Bean
    FriendConverter friendConverter;

    @Bean
    InviteFriendConverter inviteFriendConverter;

    @Bean
    MessageConverter messageConverter;

    @Bean
    SendMessageConverter sendMessageConverter;

    /**
     * Last list converted by retrieveFriends. It is null until then and is replaced as a whole on
     * each retrieval.
     */
    private List<Friend> friends;

    public void retrieveFriends(final int userId, final ArrayList<FbFriend> fbFriends, CacheStrategy cacheStrategy,
        CacheManager.CacheCallback<FriendFetchedEvent> callback) {
        // The cache manager decides from cacheStrategy whether the executor runs, and the result
        // reaches the caller only through callback.
        cacheManager.execute(String.format(CACHE_KEY_MY_FRIENDS, getSourceId()), cacheStrategy, FriendFetchedEvent.class,
            new CacheManager.AsyncExecutor<FriendFetchedEvent>() {
                @Override
                public FriendFetchedEvent execute() throws Exception {
                    List<FriendDTO> friendsDTO = restClientProxy.getFriends(userId, fbFriends);
                    List<Friend> friends = friendConverter.fromDTO(friendsDTO);
                    // Stores the list before the event is built, so the lookup helpers can find
                    // these friends once the executor has run.
                    setFriends(friends);
                    return new FriendFetchedEvent(friends);
                }
            }, callback);
    }

    /**
     * @param friends The friends to set.
     */
    private void setFriends(List<Friend> friends) {
        this.friends = friends;
    }

    public void inviteFriend(final int skiplusUserId, final int skiplusFriendId, CacheStrategy cacheStrategy,
        CacheManager.CacheCallback<InviteFriendFetchedEvent> callback) {
        cacheManager.execute(String.format(CACHE_KEY_MY_FRIENDS, getSourceId()), cacheStrategy, InviteFriendFetchedEvent.class,
            new CacheManager.AsyncExecutor<InviteFriendFetchedEvent>() {
                @Override
                public InviteFriendFetchedEvent execute() throws Exception {
                    // Unlike the friend list, the invite result is not kept; it travels only in
                    // the returned event.
                    InviteFriendResultDTO resultDTO = restClientProxy.inviteFriend(skiplusUserId, skiplusFriendId);
                    InviteFriendResult result = inviteFriendConverter.fromDTO(resultDTO);
                    return new InviteFriendFetchedEvent(result);
                }
            }, callback);
    }

    /*********************************************************************************************************************
     * HELPER FUNCTIONS
     ********************************************************************************************************************/
    public Friend getFriendWithSkiPlusId(int friendSkiPlusId) {
        // A linear scan on the numeric id that returns the first match. It returns null when no
        // list has been retrieved or no id matches.
        if (friends != null) {
            for (Friend friend : friends) {
                if (friend.getId() == friendSkiPlusId) {
                    return friend;
                }
            }
        }
        return null;
    }

    public Friend getFriendWithFacebookId(String friendFacebookId) {
        if (friends != null) {
            for (Friend friend : friends) {
                // equals is called on each friend's Facebook id, so a null argument matches
                // nothing. The first equal id wins.
                if (friend.getFacebookId().equals(friendFacebookId)) {
                    return friend;
                }
            }
        }
        return null;
    }

    public void getAllMessages(final int skiplusUserId, CacheStrategy cacheStrategy, CacheManager.CacheCallback<MessageFetchedEvent> callback) {
        cacheManager.execute(String.format(CACHE_KEY_MY_FRIENDS, getSourceId()), cacheStrategy, MessageFetchedEvent.class,
            new CacheManager.AsyncExecutor<MessageFetchedEvent>() {
                @Override
                public MessageFetchedEvent execute() throws Exception {
                    // Fetches every message of the user, where getMessagesFromFriend narrows the
                    // request to one friend. Both convert through messageConverter and yield the
                    // same event type.
                    List<MessageDTO> messagesDTO = restClientProxy.getAllMessages(skiplusUserId);
                    List<Message> messages = messageConverter.fromDTO(messagesDTO);
                    return new MessageFetchedEvent(messages);
                }
            }, callback);
    }

    public void getMessagesFromFriend(final int skiplusUserId, final int skiplusFriendId, CacheStrategy cacheStrategy,
        CacheManager.CacheCallback<MessageFetchedEvent> callback) {
        cacheManager.execute(String.format(CACHE_KEY_MY_FRIENDS, getSourceId()), cacheStrategy, MessageFetchedEvent.class,
            new CacheManager.AsyncExecutor<MessageFetchedEvent>() {
                @Override
                public MessageFetchedEvent execute() throws Exception {
                    List<MessageDTO> messagesDTO = restClientProxy.getMessagesFromFriend(skiplusUserId, skiplusFriendId);
                    List<Message> messages = messageConverter.fromDTO(messagesDTO);
                    return new MessageFetchedEvent(messages);
                }
            }, callback);
    }

    public void sendMessage(final int skiplusUserId, final int skiplusFriendId, final String message, CacheStrategy cacheStrategy,
        CacheManager.CacheCallback<SendMessageFetchedEvent> callback) {
        cacheManager.execute(String.format(CACHE_KEY_MY_FRIENDS, getSourceId()), cacheStrategy, SendMessageFetchedEvent.class,
            new CacheManager.AsyncExecutor<SendMessageFetchedEvent>() {
                @Override
                public SendMessageFetchedEvent execute() throws Exception {
                    // The message text is passed to the proxy as given, and the converted send
                    // result is returned in the event.
                    SendMessageResultDTO resultDTO = restClientProxy.sendMessage(skiplusUserId, skiplusFriendId, message);
                    SendMessageResult result = sendMessageConverter.fromDTO(resultDTO);
                    return new SendMessageFetchedEvent(result);
                }
            }, callback);
    }
}
