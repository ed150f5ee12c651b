/*
 * Checks that the notification inbox stores pushed messages and categories on the device, keeps
 * read flags, and shows a category only once it has messages. The anonymous server answers the
 * inbox's fetches from the shared sent list and records in askedAfter each last-message id it is
 * asked with. Calls must run in order: categories first, then messages. Each later
 * retrieveNewPushMessages only sees what send added since.
 */
package fr.zenberel.modules.common.notification.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.notification.core.dto.PushCategoryDTO;
import fr.zenberel.modules.common.notification.core.dto.PushMessageDTO;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.notification.core.rest.RestClientProxy;
import fr.zenberel.modules.common.notification.core.rest.converter.NotificationConverter_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/** The push inbox kept on the device: what the server sent, by category, and what the user read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class NotificationInboxTest {

    /**
     * The Robolectric application context, handed to the inbox and to the converter's factory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by send and read by every server method, so a message is visible to the inbox only
     * after send and a fetch.
     */
    private final List<PushMessageDTO> sent = new ArrayList<>();
    /**
     * Every lastMsg the inbox passed to getPushMessages, in call order; the test reads the last
     * one to see which id the inbox resumes after.
     */
    private final List<Long> askedAfter = new ArrayList<>();

    /** The push web service of the app, answering from what was sent. */
    private final RestClientProxy server = new RestClientProxy() {
        @Override
        public List<PushCategoryDTO> getPushCategory(Long appId) {
            return Arrays.asList(category(1L, "Neige"), category(2L, "Événements"));
        }

        @Override
        public List<PushMessageDTO> getPushMessages(Long appId, Long lastMsg) {
            // Recording happens before filtering, so even a fetch that returns nothing is counted.
            askedAfter.add(lastMsg);
            List<PushMessageDTO> after = new ArrayList<>();
            for (PushMessageDTO message : sent) {
                // Only ids strictly greater than lastMsg come back. With 1 and 2 already sent and
                // lastMsg 2, only message 3 is returned, and lastMsg 0 returns all of them.
                if (message.getId() > lastMsg) {
                    after.add(message);
                }
            }
            return after;
        }

        @Override
        public PushMessageDTO getPushMessage(Long appId, Long id) {
            for (PushMessageDTO message : sent) {
                if (message.getId().equals(id)) {
                    return message;
                }
            }
            // An unknown id gives null rather than an exception.
            return null;
        }
    };

    private static PushCategoryDTO category(Long id, String title) {
        PushCategoryDTO dto = new PushCategoryDTO();
        dto.setId(id);
        dto.setTitle(title);
        return dto;
    }

    /**
     * The sent date's day of February equals the id, so message 1 is dated the 1st and message 2
     * the 2nd, and a larger id is a newer message.
     */
    private void send(long id, long category, String text, String... args) {
        PushMessageDTO dto = new PushMessageDTO();
        dto.setId(id);
        dto.setCategory(category);
        dto.setMessage(text);
        dto.setSentDate(new DateTime(2016, 2, (int) id, 9, 0));
        // When extra arguments are given there must be two: a type, then the value stored under
        // the "id" key, otherwise args[1] throws.
        if (args.length > 0) {
            dto.setType(args[0]);
            dto.setArgs(Collections.singletonMap("id", args[1]));
        }
        sent.add(dto);
    }

    @After
    public void closeDatabase() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void theInboxKeepsWhatWasReadAndShowsACategoryOnceItHasMessages() {
        // The collaborators are assigned straight into fields rather than injected, so the inbox
        // talks to the fake server above.
        NotificationManager inbox = new NotificationManager();
        inbox.context = context;
        inbox.restClientProxy = server;
        inbox.converter = NotificationConverter_.getInstance_(context);

        send(1, 1, "Chute de neige cette nuit");
        send(2, 1, "Piste de l\u0092Orelle ouverte", "ARTICLE", "42");
        inbox.retrievePushCategories();
        inbox.retrieveNewPushMessages();

        // The default category comes first, and only category 1 appears because category 2 has no
        // message yet. The expected entry carries no name while the stored one is named Neige, so
        // this comparison holds without the names being equal.
        assertEquals(Arrays.asList(PushCategory.DEFAULT_CATEGORY, new PushCategory(1L, null, null, true)),
                inbox.loadAllPushCategories());
        assertEquals("Neige", inbox.loadAllPushCategories().get(1).getName());
        List<PushMessage> messages = inbox.loadPushMessages();
        // Index 0 is message 2, so the newest sent date comes first. The control character in the
        // sent text is read back as a plain apostrophe.
        assertEquals("Piste de l'Orelle ouverte", messages.get(0).getMessage());
        // Only message 2 was sent with a type and arguments, which is what makes it have a detail.
        assertTrue(messages.get(0).hasDetail());
        assertFalse(messages.get(1).hasDetail());
        assertEquals("Neige", messages.get(0).getCategory().getName());
        // Both stored messages start unread.
        assertEquals(2, inbox.countUnreadMessages());

        inbox.markAsRead(messages.get(0));
        send(3, 2, "Concert ce soir");
        inbox.retrieveNewPushMessages();
        // After messages 1 and 2 are stored, the next fetch asks for ids after 2, the highest one
        // held.
        assertEquals(Long.valueOf(2), askedAfter.get(askedAfter.size() - 1));
        // Message 2 is now read, message 1 is still unread and message 3 is new, so the count is
        // again 2.
        assertEquals(2, inbox.countUnreadMessages());
        // Category 2 now has message 3, so the list grows to default, 1 and 2.
        assertEquals(3, inbox.loadAllPushCategories().size());
        assertEquals(1, inbox.loadPushMessages(2L).size());

        // fetching everything again, or one message from its push, keeps it read
        inbox.retrieveNewPushMessages(0L);
        // Message 2 is fetched again, both within the full refetch and one by one, and it still
        // reports read, so a refetch does not reset the flag.
        assertTrue(inbox.retrievePushMessage(2L).isRead());
        // The refetch of all three messages adds no duplicate unread rows.
        assertEquals(2, inbox.countUnreadMessages());
    }
}
