package fr.zenberel.modules.socialplus.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;
import fr.zenberel.modules.socialplus.core.model.InstagramItem;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.core.model.NetworkInfos;
import fr.zenberel.modules.socialplus.core.model.TwitterItem;
import fr.zenberel.modules.socialplus.core.rest.RestClientProxy;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookAccountInfoDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.dto.FacebookObjectDetailDTO;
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
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultsDTO_FacebookCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_FacebookResultsDTO_FacebookItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InstagramResultDTO_InstagramUserDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InstagramResultsDTO_InstagramCommentDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_InstagramResultsDTO_InstagramItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_List_TwitterItemDTO;
import fr.zenberel.modules.socialplus.core.rest.fr.zenberel.modules.common.rest.dto.ResultDTO_TwitterAccountDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The feeds, comments and accounts of the social network proxy, read with the app's JSON converter
 * into the wrappers the REST client reads, and turned into the models the screens show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SocialFeedTest {

    /** The proxy's answers, by path after the app id. */
    private final Map<String, String> answers = new HashMap<String, String>();
    private final ObjectMapper json = new CustomJacksonHttpMessageConverter().getObjectMapper();
    private SocialPlusManager manager;

    @Before
    public void setUp() {
        manager = SocialPlusManager_.getInstance_(RuntimeEnvironment.getApplication());
        manager.restClient = new RestClientProxy() {
            @Override
            public FacebookResultsDTO<FacebookItemDTO> getFacebookItems(Integer appId, String id) {
                return read("facebook/" + id + "/posts", ResultDTO_FacebookResultsDTO_FacebookItemDTO.class);
            }

            @Override
            public FacebookObjectDetailDTO getFacebookObjectDetail(Integer appId, String objectId) {
                return read("facebook/object/" + objectId, ResultDTO_FacebookObjectDetailDTO.class);
            }

            @Override
            public FacebookResultsDTO<FacebookCommentDTO> getFacebookComments(Integer appId, String nodeId) {
                return read("facebook/" + nodeId + "/comments", ResultDTO_FacebookResultsDTO_FacebookCommentDTO.class);
            }

            @Override
            public FacebookAccountInfoDTO getFacebookAccountDetail(Integer appId, String objectId) {
                return read("facebook/account/" + objectId, ResultDTO_FacebookAccountInfoDTO.class);
            }

            @Override
            public InstagramResultsDTO<InstagramItemDTO> getInstagramItems(Integer appId, String id) {
                return read("instagram/users/" + id + "/recents", ResultDTO_InstagramResultsDTO_InstagramItemDTO.class);
            }

            @Override
            public InstagramResultsDTO<InstagramCommentDTO> getInstagramComments(Integer appId, String mediaId) {
                return read("instagram/media/" + mediaId + "/comments", ResultDTO_InstagramResultsDTO_InstagramCommentDTO.class);
            }

            @Override
            public InstagramResultDTO<InstagramUserDTO> getInstagramInfos(Integer appId, String id) {
                return read("instagram/users/" + id, ResultDTO_InstagramResultDTO_InstagramUserDTO.class);
            }

            @Override
            public List<TwitterItemDTO> getTwitterTimeline(Integer appId, String username) {
                return read("twitter/timeline/" + username, ResultDTO_List_TwitterItemDTO.class);
            }

            @Override
            public TwitterAccountDTO getTwitterAccount(Integer appId, String username) {
                return read("twitter/account/" + username, ResultDTO_TwitterAccountDTO.class);
            }
        };
    }

    private <E> E read(String path, Class<? extends ResultDTO<E>> wrapper) {
        try {
            return json.readValue("{\"status\":0,\"data\":" + answers.get(path) + "}", wrapper).getData();
        } catch (Exception e) {
            throw new AssertionError(path, e);
        }
    }

    private static Network network(Network.Type type, String key) {
        LocalizedString localized = new LocalizedString();
        localized.put("fr", key);
        localized.put("en", key);
        return new Network(type, localized, localized);
    }

    @Test
    public void facebookPostsShowTheirStoryTheirObjectsPictureAndTheirCounts() throws Exception {
        answers.put("facebook/valthorens/posts", "{\"data\":["
                + "{\"id\":\"p1\",\"object_id\":\"o1\",\"from\":{\"id\":\"f1\",\"name\":\"Val Thorens\"},\"type\":\"photo\","
                + "\"created_time\":\"2016-02-19T10:30:00+0000\",\"story\":\"Val Thorens a ajouté une photo\","
                + "\"message\":\"Neige fraîche\",\"comments\":{\"summary\":{\"total_count\":4}},"
                + "\"likes\":{\"summary\":{\"total_count\":120}},\"privacy\":{\"value\":\"\"}},"
                + "{\"id\":\"p2\",\"from\":{\"id\":\"f1\",\"name\":\"Val Thorens\"},\"type\":\"status\","
                + "\"created_time\":\"2016-02-18T08:00:00+0000\",\"message\":\"Toutes les pistes sont ouvertes\"}]}");
        answers.put("facebook/object/o1", "{\"picture\":\"https://img.example/o1_s.jpg\",\"source\":\"https://img.example/o1.jpg\","
                + "\"width\":720,\"height\":480}");
        answers.put("facebook/p1/comments", "{\"data\":[{\"from\":{\"id\":\"u1\",\"name\":\"Paul\"},\"message\":\"Magnifique\","
                + "\"created_time\":\"2016-02-19T11:00:00+0000\",\"like_count\":3},{\"message\":\"Anonyme\"}]}");
        Network facebook = network(Network.Type.FACEBOOK, "valthorens");

        List<Item> items = manager.loadNetworkItemsFetchedEvent(facebook).getItems();
        FacebookItem photo = (FacebookItem) items.get(0);
        assertEquals("Val Thorens a ajouté une photo", photo.getMessage());
        assertEquals("f1", photo.getFromId());
        assertEquals(new DateTime("2016-02-19T10:30:00Z").getMillis(), photo.getPublishDate().getMillis());
        assertEquals(4, photo.getCommentsCount());
        assertEquals(120, photo.getLikesCount());
        assertEquals("https://img.example/o1.jpg", photo.getImageUrl());
        assertEquals(720, photo.getImageWidth());
        FacebookItem status = (FacebookItem) items.get(1);
        assertEquals("Toutes les pistes sont ouvertes", status.getMessage());
        assertEquals(0, status.getCommentsCount());
        assertNull(status.getImageUrl());

        List<Comment> comments = manager.loadNetworkComments(facebook, photo).getComments();
        assertEquals("Paul", comments.get(0).getFrom());
        assertEquals(3, comments.get(0).getLikeCount());
        assertNull(comments.get(1).getFrom());
        assertEquals("Anonyme", comments.get(1).getMessage());
    }

    @Test
    public void instagramMediaShowTheirPictureLikesAndFirstComments() throws Exception {
        answers.put("instagram/users/valthorens/recents", "{\"data\":[{\"id\":\"m1\",\"type\":\"image\","
                + "\"user\":{\"id\":\"42\",\"full_name\":\"Val Thorens\",\"username\":\"valthorens\","
                + "\"profile_picture\":\"https://img.example/vt.jpg\"},\"caption\":{\"text\":\"Grand ciel bleu\","
                + "\"created_time\":\"1455877800\"},\"created_time\":\"1455877800\",\"images\":{\"standard_resolution\":"
                + "{\"url\":\"https://img.example/m1.jpg\",\"width\":640,\"height\":640}},\"likes\":{\"count\":25,\"data\":["
                + "{\"full_name\":\"Léa\",\"username\":\"lea\"},{\"full_name\":\"Tom\",\"username\":\"tom\"}]},"
                + "\"comments\":{\"count\":9,\"data\":[{\"from\":{\"full_name\":\"Léa\",\"username\":\"lea\"},\"text\":\"Bravo\","
                + "\"created_time\":\"1455878000\"}]}},"
                + "{\"id\":\"m2\",\"user\":{\"id\":\"42\",\"full_name\":\"Val Thorens\"},\"created_time\":\"1455800000\"}]}");
        answers.put("instagram/media/m1/comments", "{\"data\":[{\"from\":{\"full_name\":\"Léa\",\"username\":\"lea\"},"
                + "\"text\":\"Bravo\",\"created_time\":\"1455878000\"}]}");
        Network instagram = network(Network.Type.INSTAGRAM, "valthorens");

        List<Item> items = manager.loadNetworkItemsFetchedEvent(instagram).getItems();
        InstagramItem media = (InstagramItem) items.get(0);
        assertEquals("Val Thorens", media.getFrom());
        assertEquals("https://img.example/vt.jpg", media.getIconUrl());
        assertEquals("Grand ciel bleu", media.getMessage());
        assertEquals(1455877800000L, media.getPublishDate().getMillis());
        assertEquals("https://img.example/m1.jpg", media.getImageUrl());
        assertEquals(25, media.getLikesCount());
        assertEquals("[Léa, Tom]", media.getLikesUsernames().toString());
        assertEquals(9, media.getCommentsCount());
        assertEquals("lea", media.getComments().get(0).getUsername());
        InstagramItem bare = (InstagramItem) items.get(1);
        assertNull(bare.getMessage());
        assertEquals(0, bare.getComments().size());

        Comment comment = manager.loadNetworkComments(instagram, media).getComments().get(0);
        assertEquals("Léa", comment.getFrom());
        assertEquals(-1, comment.getLikeCount());
        assertEquals(1455878000000L, comment.getPublishDate().getMillis());
    }

    @Test
    public void tweetsKeepTheirNumericIdAsText() throws Exception {
        answers.put("twitter/timeline/valthorens", "[{\"id\":701234567890123456,\"from\":\"Val Thorens\",\"username\":\"valthorens\","
                + "\"publishDate\":\"2016-02-19T10:30:00+01:00\",\"message\":\"Ouverture du téléski http://vt.example\","
                + "\"iconUrl\":\"https://img.example/vt.png\",\"retweetCount\":5,\"favoriteCount\":12}]");

        TwitterItem tweet = (TwitterItem) manager.loadNetworkItemsFetchedEvent(network(Network.Type.TWITTER, "valthorens")).getItems().get(0);
        assertEquals("701234567890123456", tweet.getId());
        assertEquals("valthorens", tweet.getUsername());
        assertEquals(5, tweet.getRetweetCount());
        assertEquals(12, tweet.getFavoriteCount());
        assertEquals(10, tweet.getPublishDate().getHourOfDay());
        assertNull(tweet.getImageUrl());
    }

    @Test
    public void accountsGiveEachNetworksFollowersWithItsKeyAndType() throws Exception {
        answers.put("facebook/account/valthorens", "{\"id\":\"f1\",\"name\":\"Val Thorens\",\"likes\":152000}");
        answers.put("twitter/account/valthorens", "{\"id\":\"t1\",\"name\":\"Val Thorens\",\"likes\":8300}");
        answers.put("instagram/users/valthorens", "{\"data\":{\"id\":\"42\",\"full_name\":\"Val Thorens\",\"counts\":{\"followed_by\":32000}}}");

        NetworkInfos facebook = manager.loadNetworkUserAccountFetchedEvent(network(Network.Type.FACEBOOK, "valthorens")).getNetworkInfos();
        assertEquals(152000, facebook.getLikes());
        assertEquals(Network.Type.FACEBOOK, facebook.getType());
        assertEquals("valthorens", facebook.getKey());
        NetworkInfos twitter = manager.loadNetworkUserAccountFetchedEvent(network(Network.Type.TWITTER, "valthorens")).getNetworkInfos();
        assertEquals(8300, twitter.getLikes());
        assertEquals(Network.Type.TWITTER, twitter.getType());
        NetworkInfos instagram = manager.loadNetworkUserAccountFetchedEvent(network(Network.Type.INSTAGRAM, "valthorens")).getNetworkInfos();
        assertEquals(32000, instagram.getLikes());
        assertEquals("Val Thorens", instagram.getName());
    }
}
