/*
 * Passes JSON bodies through Spring's Jackson message converter and then through the module's
 * converters, and checks what the friends and messages screens receive. read wraps a string in an
 * HTTP input message with a JSON content type, so each test supplies only the body and the DTO
 * class. The friend test also sends the converted friends through a Parcel, as fragment arguments
 * are sent. The message test ends by writing a request body, to check the field names the client
 * sends.
 */
package fr.zenberel.skiplus.modules.myfriends.core.rest.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import fr.zenberel.skiplus.modules.myfriends.core.model.FbFriend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;
import fr.zenberel.skiplus.modules.myfriends.core.model.Message;
import fr.zenberel.skiplus.modules.myfriends.core.rest.RestClientProxy;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.InviteFriendResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.dto.SendMessageResultDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.java.util.List_FriendDTO;
import fr.zenberel.skiplus.modules.myfriends.core.rest.java.util.List_MessageDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * The friends service's JSON as the REST client reads it, turned into the friends and messages the
 * screens show, and the friend list the client sends.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendConvertersTest {

    /**
     * Shared by every read and by the write at the end of the second test.
     */
    private final MappingJackson2HttpMessageConverter json = new MappingJackson2HttpMessageConverter();

    /**
     * Returns Object, so each caller casts to the DTO class it passed in.
     */
    private Object read(Class<?> type, String body) throws Exception {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The bytes are UTF-8, which Jackson detects when the content type names no charset, so
        // the accented names and messages in the tests come through unchanged.
        final InputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        // The message hands back the same stream every time, so each body can be read only once.
        return json.read(type, new HttpInputMessage() {
            @Override
            public InputStream getBody() {
                return in;
            }

            @Override
            public HttpHeaders getHeaders() {
                return headers;
            }
        });
    }

    @Test
    public void friendsAreSkiPlusFriendsConnectedWhenTheirPositionIsRecent() throws Exception {
        // Positions are in seconds, so the times below are relative to now: ten minutes old for
        // the first friend, two days old for the second, and none for the third.
        long now = System.currentTimeMillis() / 1000;
        // The friendship key is spelled frien; isFriend follows it, 1 for the first two entries
        // and 0 for the third.
        List<Friend> friends = new FriendConverter().fromDTO((List_FriendDTO) read(List_FriendDTO.class, "["
                + "{\"id\":12,\"facebookid\":\"fb12\",\"name\":\"Dupont\",\"firstname\":\"Léa\",\"country\":\"fr_FR\",\"frien\":1,"
                + "\"lat\":45.3,\"lng\":6.58,\"alt\":2300,\"datePosition\":" + (now - 600) + ",\"msgcontent\":\"À ce soir\"},"
                + "{\"id\":13,\"facebookid\":\"fb13\",\"name\":\"Martin\",\"firstname\":\"Paul\",\"frien\":1,"
                + "\"lat\":45.2,\"lng\":6.5,\"datePosition\":" + (now - 2 * 86400) + "},"
                + "{\"id\":14,\"facebookid\":\"fb14\",\"name\":\"Durand\",\"firstname\":\"Zoé\",\"frien\":0}]"));

        // The friends keep the order of the JSON array.
        assertEquals(3, friends.size());
        Friend lea = friends.get(0);
        assertEquals(12, lea.getId());
        assertEquals("fb12", lea.getFacebookId());
        // The full name puts the first name before the last name, with one space between them.
        assertEquals("Léa Dupont", lea.getFullName());
        assertEquals("fr_FR", lea.getCountry());
        assertEquals(45.3, lea.getLatitude(), 0);
        assertEquals("À ce soir", lea.getMsgContent());
        assertTrue(lea.isFriend());
        // Connected depends on how old the position is: ten minutes counts, two days does not, and
        // a friend with no position is never connected.
        assertTrue(lea.isConnected());
        assertTrue(friends.get(1).isFriend());
        assertFalse(friends.get(1).isConnected());
        assertFalse(friends.get(2).isFriend());
        assertFalse(friends.get(2).isConnected());

        // friends travel to the next screens in the fragment's arguments
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList accepts only that type.
        args.putParcelableArrayList("friends", new ArrayList<>(friends));
        Parcel parcel = Parcel.obtain();
        // Writing the bundle out and reading it back exercises Friend's Parcelable code in the
        // same way saved fragment arguments are.
        args.writeToParcel(parcel, 0);
        // Rewinds the parcel; otherwise the read would start after the written data.
        parcel.setDataPosition(0);
        // The class loader lets the bundle rebuild the Friend objects from the parcel.
        Bundle read = parcel.readBundle(Friend.class.getClassLoader());
        ArrayList<Friend> passed = read.getParcelableArrayList("friends");
        assertEquals("Léa Dupont", passed.get(0).getFullName());
        assertEquals(6.58, passed.get(0).getLongitude(), 0);
        assertTrue(passed.get(0).isConnected());
        assertFalse(passed.get(1).isConnected());
        assertFalse(passed.get(2).isFriend());
        // A missing message stays null after the round trip instead of becoming an empty string.
        assertNull(passed.get(2).getMsgContent());
    }

    @Test
    public void messagesAndAnswersOfTheFriendsService() throws Exception {
        // Both messages are for token 12; send true and false become isSent for each of them.
        List<Message> messages = new MessageConverter().fromDTO((List_MessageDTO) read(List_MessageDTO.class, "["
                + "{\"id\":1,\"token\":12,\"time\":1454310000,\"title\":\"\",\"content\":\"On skie ?\",\"send\":true},"
                + "{\"id\":2,\"token\":12,\"time\":1454310600,\"title\":\"\",\"content\":\"Oui !\",\"send\":false}]"));
        assertEquals(2, messages.size());
        assertTrue(messages.get(0).isSent());
        assertFalse(messages.get(1).isSent());
        assertEquals(12, messages.get(1).getToken());
        // The time is kept as the raw number from the JSON, with no unit conversion.
        assertEquals(1454310600L, messages.get(1).getTime());
        assertEquals("Oui !", messages.get(1).getContent());

        // A statut of 0 is success, and the non-zero values tried here, 2 and 1, are failures for
        // both result types.
        assertTrue(new InviteFriendConverter().fromDTO((InviteFriendResultDTO) read(InviteFriendResultDTO.class, "{\"statut\":0}")).isSuccess());
        assertFalse(new InviteFriendConverter().fromDTO((InviteFriendResultDTO) read(InviteFriendResultDTO.class, "{\"statut\":2}")).isSuccess());
        assertTrue(new SendMessageConverter().fromDTO((SendMessageResultDTO) read(SendMessageResultDTO.class, "{\"statut\":0}")).isSuccess());
        assertFalse(new SendMessageConverter().fromDTO((SendMessageResultDTO) read(SendMessageResultDTO.class, "{\"statut\":1}")).isSuccess());

        // the Facebook friends sent to learn which of them use SkiPlus
        FbFriend fbFriend = new FbFriend();
        fbFriend.setFacebookid("fb12");
        fbFriend.setName("Léa Dupont");
        RestClientProxy.FriendData data = new RestClientProxy.FriendData();
        data.setFriends(new ArrayList<>(List.of(fbFriend)));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final HttpHeaders headers = new HttpHeaders();
        // Written with the same converter; the captured headers are never checked.
        json.write(data, MediaType.APPLICATION_JSON, new HttpOutputMessage() {
            @Override
            public OutputStream getBody() {
                return out;
            }

            @Override
            public HttpHeaders getHeaders() {
                return headers;
            }
        });
        // Only the two fields that were set appear, under the keys facebookid and name, inside a
        // friends object; FbFriend's unset fields are left out of the body.
        assertEquals("{\"friends\":[{\"facebookid\":\"fb12\",\"name\":\"Léa Dupont\"}]}", out.toString("UTF-8"));
    }
}
