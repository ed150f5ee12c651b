package fr.zenberel.modules.video.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail.Quality;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.RestClientProxy;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Channels and playlists as the YouTube and Dailymotion APIs answer them, turned into the app's videos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class VideosTest {

    private final ObjectMapper json = new CustomJacksonHttpMessageConverter().getObjectMapper();
    private final List<String> calls = new ArrayList<>();
    private VideoManager manager;

    private <T> T read(String text, Class<T> type) {
        try {
            return json.readValue(text.replace('\'', '"'), type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Before
    public void setUp() {
        manager = VideoManager_.getInstance_(RuntimeEnvironment.getApplication());
        manager.restClient = new RestClientProxy() {
            @Override
            public YoutubeResultDTO getYoutubeChannelInfos(String channelId) {
                calls.add("channel " + channelId);
                return read("{'kind':'youtube#playlistListResponse','items':[{'id':'PL1','snippet':{'publishedAt':'2015-12-01T09:00:00.000Z',"
                        + "'title':'Freeride','description':'','channelTitle':'Val Thorens','thumbnails':{"
                        + "'default':{'url':'http://i.ytimg.example/d.jpg','width':120,'height':90},"
                        + "'high':{'url':'http://i.ytimg.example/h.jpg','width':480,'height':360},"
                        + "'maxres':{'url':'http://i.ytimg.example/m.jpg','width':1280,'height':720}}},"
                        + "'contentDetails':{'itemCount':7}}]}", YoutubeResultDTO.class);
            }

            @Override
            public YoutubeResultDTO getYoutubePlaylistInfos(String playlistId) {
                calls.add("playlist " + playlistId);
                return read("{'items':[{'id':'item1','snippet':{'title':'Run 1','description':'First','publishedAt':'2016-01-02T10:00:00Z',"
                        + "'resourceId':{'kind':'youtube#video','videoId':'v1'}},'contentDetails':{'videoId':'v1'}},"
                        + "{'id':'item2','snippet':{'title':'Run 2','resourceId':{'videoId':'v2'}}}]}", YoutubeResultDTO.class);
            }

            @Override
            public YoutubeResultDTO getYoutubeVideoInfos(String videosIds) {
                calls.add("videos " + videosIds);
                return read("{'items':[{'id':'v1','contentDetails':{'duration':'PT4M13S'}},"
                        + "{'id':'v2','contentDetails':{'duration':'PT1H2M3S'}}]}", YoutubeResultDTO.class);
            }

            @Override
            public DaylimotionListPlayListDTO getDaylimotionChannelInfos(String channelId) {
                calls.add("dailymotion user " + channelId);
                return read("{'page':1,'limit':100,'has_more':false,'list':[{'id':'x1','name':'Snowpark','description':'Tricks',"
                        + "'videos_total':12,'thumbnail_120_url':'http://dm.example/120','thumbnail_240_url':'http://dm.example/240',"
                        + "'thumbnail_360_url':'http://dm.example/360','thumbnail_480_url':'http://dm.example/480'}]}",
                        DaylimotionListPlayListDTO.class);
            }

            @Override
            public DaylimotionListVideoDTO getDaylimotionPlaylistInfos(String playlistId) {
                calls.add("dailymotion playlist " + playlistId);
                return read("{'list':[{'id':'x2','title':'Backflip','duration':90,'thumbnail_360_url':'http://dm.example/v360'}]}",
                        DaylimotionListVideoDTO.class);
            }
        };
    }

    @Test
    public void youtubeChannelGivesItsPlaylistsWithTheirPictures() throws Exception {
        List<Playlist> playlists = manager.loadPlaylists("UCvt");

        assertEquals("[channel UCvt]", calls.toString());
        Playlist playlist = playlists.get(0);
        assertEquals("PL1", playlist.getId());
        assertEquals("Freeride", playlist.getTitle());
        assertEquals("Val Thorens", playlist.getDescription());
        assertEquals(7, playlist.getVideosCount());
        assertEquals("youtube", playlist.getPlateforme());
        assertEquals(new DateTime(2015, 12, 1, 9, 0, DateTimeZone.UTC).getMillis(), playlist.getPublishedDate().getMillis());
        assertEquals("http://i.ytimg.example/d.jpg", playlist.getThumbnails().get(Quality.DEFAULT_QUALITY).getUrl());
        assertEquals(3, playlist.getThumbnails().size());
        // the picture closest to the screen's width
        assertEquals("http://i.ytimg.example/h.jpg", playlist.getBestThumbnail(540).getUrl());
        assertEquals("http://i.ytimg.example/m.jpg", playlist.getBestThumbnail(1080).getUrl());

        // no channel: no call
        assertTrue(manager.loadPlaylists("").isEmpty());
        assertEquals(1, calls.size());
    }

    @Test
    public void youtubePlaylistGivesItsVideosWithTheLengthsOfASecondCall() throws Exception {
        List<Video> videos = manager.loadVideos("PL1");

        assertEquals("[playlist PL1, videos v1,v2]", calls.toString());
        assertEquals(2, videos.size());
        Video first = videos.get(0);
        assertEquals("v1", first.getVideoId());
        assertEquals("Run 1", first.getTitle());
        assertEquals("First", first.getDescription());
        assertEquals(new Period(0, 4, 13, 0), first.getDuration());
        assertEquals("https://www.youtube.com/v/v1", first.getURL());
        assertEquals(new Period(1, 2, 3, 0), videos.get(1).getDuration());
    }

    @Test
    public void dailymotionUserGivesPlaylistsAndPlaylistGivesVideos() throws Exception {
        Playlist playlist = manager.loadDaylimotionPlaylist("valthorens").get(0);

        assertEquals("x1", playlist.getId());
        assertEquals("Snowpark", playlist.getTitle());
        assertEquals("Tricks", playlist.getDescription());
        assertEquals(12, playlist.getVideosCount());
        assertEquals("dailymotion", playlist.getPlateforme());
        assertEquals("http://dm.example/480", playlist.getThumbnails().get(Quality.MAX_RES).getUrl());
        assertEquals("http://dm.example/480", playlist.getThumbnails().get(Quality.HIGH).getUrl());
        assertEquals("http://dm.example/360", playlist.getThumbnails().get(Quality.DEFAULT_QUALITY).getUrl());
        assertEquals("http://dm.example/120", playlist.getThumbnails().get(Quality.STANDARD).getUrl());

        Video video = manager.loadDaylimotionVideos("x1").get(0);
        assertEquals("[dailymotion user valthorens, dailymotion playlist x1]", calls.toString());
        assertEquals("Backflip", video.getTitle());
        assertEquals("x2", video.getVideoId());
        assertEquals(90, video.getDuration().toStandardSeconds().getSeconds());
        assertEquals("http://www.dailymotion.com/embed/video/x2", video.getURL());
    }
}
