/*
 * Wraps RestClient calls for the friends feature and runs each one through the execute method
 * inherited from AbstractRestClientProxy, declaring RestException on every public call. Each
 * public method builds a SimpleRestExecutor whose execute body does the actual restClient call.
 * Where a request needs a body, the executor first builds the body object. FriendData and
 * MessageData are plain beans that Jackson turns into JSON bodies. LoggingInterceptor is a Spring
 * interceptor that logs the text of each response while leaving the response readable. The
 * restClient field is assigned by RestClientProxy_ before any call is made.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.myfriends.core.model.FbFriend;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.FriendDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.InviteFriendResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.MessageDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.SendMessageResultDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RestTemplate;

@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Bean wrapper so that the posted JSON is an object with a friends array instead of a bare
     * array.
     */
    public static class FriendData {

        private ArrayList<FbFriend> friends;

        public ArrayList<FbFriend> getFriends() {
            return friends;
        }

        public void setFriends(final ArrayList<FbFriend> friends) {
            this.friends = friends;
        }

    }

    /**
     * Runs the request first and only then reads the response body to log it, returning the same
     * response object to the chain.
     */
    static public class LoggingInterceptor implements ClientHttpRequestInterceptor {

        @Override
        public ClientHttpResponse intercept(final HttpRequest request, final byte[] body, final ClientHttpRequestExecution execution)
                throws IOException {
            final ClientHttpResponse httpResponse = execution.execute(request, body);

            // The body is read here for logging, so it must be rewound afterwards or the message
            // converter would find it already consumed.
            final String responseString = stringOf(httpResponse.getBody());
            Logger.debug("RESPONSE " + responseString);
            return httpResponse;

        }

        public static String stringOf(final InputStream inputStream) {
            // Marks with the largest read limit so that reset can rewind even after the entire
            // body has been read.
            inputStream.mark(Integer.MAX_VALUE);
            final BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            final StringBuilder strBuilder = new StringBuilder();

            String line = null;
            try {
                // readLine drops line terminators, so the lines are joined with no separator: a
                // body of "a\nb" is logged as "ab".
                while ((line = r.readLine()) != null) {
                    strBuilder.append(line);
                }
            } catch (final IOException e) {
            }

            // Rewinds to the mark so that the caller can read the full body again; a failure to
            // reset is ignored.
            try {
                inputStream.reset();
            } catch (final IOException e) {
            }
            return strBuilder.toString();
        }
    }

    /**
     * Bean sent as the JSON body of sendMessageToFriend, carrying the properties content, title
     * and token.
     */
    public static class MessageData {

        private String content;
        private String title;
        private int token;

        /**
         * @return the content
         */
        public String getContent() {
            return content;
        }

        /**
         * @param content the content to set
         */
        public void setContent(final String content) {
            this.content = content;
        }

        /**
         * @return the tite of message
         */
        public String getTitle() {
            return title;
        }

        /**
         * @param title the tite of the message to set
         */
        public void setTitle(final String title) {
            this.title = title;
        }

        /**
         * @return the token
         */
        public int getToken() {
            return token;
        }

        /**
         * @param token the token of the receiver to set
         */
        public void setToken(final int token) {
            this.token = token;
        }
    }

    /**
     * The AndroidAnnotations RestService field that every wrapper below calls through;
     * RestClientProxy_ sets it during init_.
     */
    @RestService
    RestClient restClient;

    /**
     * Returns the RestClient's own template, so any configuration made through this method applies
     * to every call that restClient makes.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        return restClient.getRestTemplate();
    }

    /**
     * Wraps fbFriends in a FriendData bean and posts it, with userId passed as the token path
     * segment of RestClient.getFriends.
     */
    public List<FriendDTO> getFriends(final int userId, final ArrayList<FbFriend> fbFriends) throws RestException {
        return execute(new SimpleRestExecutor<List<FriendDTO>>() {

            @Override
            public List<FriendDTO> execute() {
                final FriendData friendData = new FriendData();
                friendData.setFriends(fbFriends);
                return restClient.getFriends(userId, friendData);
            }

        });
    }

    /**
     * Plain GET wrapper that passes both ids through unchanged.
     */
    public InviteFriendResultDTO inviteFriend(final int skiplusUserId, final int skiplusFriendId) throws RestException {
        return execute(new SimpleRestExecutor<InviteFriendResultDTO>() {

            @Override
        public InviteFriendResultDTO execute() {
                return restClient.inviteFriend(skiplusUserId, skiplusFriendId);
            }

        });
    }

    /**
     * Plain GET wrapper that returns every message for the user.
     */
    public List<MessageDTO> getAllMessages(final int skiplusUserId) throws RestException {
        return execute(new SimpleRestExecutor<List<MessageDTO>>() {

            @Override
        public List<MessageDTO> execute() {
                return restClient.getAllMessages(skiplusUserId);
            }

        });
    }

    /**
     * Plain GET wrapper that returns the messages exchanged between the two given ids.
     */
    public List<MessageDTO> getMessagesFromFriend(final int skiplusUserId, final int skiplusFriendId) throws RestException {
        return execute(new SimpleRestExecutor<List<MessageDTO>>() {

            @Override
        public List<MessageDTO> execute() {
                return restClient.getMessagesFromFriend(skiplusUserId, skiplusFriendId);
            }

        });
    }

    /**
     * Builds the body on each call: the title is always an empty string, the content is the
     * message, and the token is set to skiplusFriendId, the same id that appears in the path.
     */
    public SendMessageResultDTO sendMessage(final int skiplusUserId, final int skiplusFriendId, final String message)
            throws RestException {
        return execute(new SimpleRestExecutor<SendMessageResultDTO>() {

            @Override
        public SendMessageResultDTO execute() {
                final MessageData data = new MessageData();
                data.setTitle("");
                data.setContent(message);
                data.setToken(skiplusFriendId);
                return restClient.sendMessageToFriend(skiplusUserId, skiplusFriendId, data);
            }

        });
    }
}
