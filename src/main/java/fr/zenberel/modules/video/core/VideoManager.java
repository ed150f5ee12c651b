/*
 * Fetches YouTube and Dailymotion playlists and videos through a REST client, turns the returned
 * DTOs into Playlist and Video models with the platform converters, and routes every retrieve call
 * through the cache manager. Each retrieve method builds a per-id cache key and passes an executor
 * that calls the matching load method and wraps the list in a ChannelFetchedEvent or
 * PlaylistFetchedEvent, handing the caller's callback, possibly null, to the cache manager. Load
 * methods can also be called directly; an empty id returns an empty list without any request.
 * YouTube videos need two requests in order, the playlist first and then the video details that
 * supply durations.
 */
package fr.zenberel.modules.video.core;

import fr.zenberel.modules.common.AbstractManager;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheManager.AsyncExecutor;
import fr.zenberel.modules.common.cache.CacheManager.CacheCallback;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.RestClientProxy;
import fr.zenberel.modules.video.core.rest.converter.DaylimotionConverter;
import fr.zenberel.modules.video.core.rest.converter.YoutubeConverter;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * The four bean fields are not constructed here; the VideoManager_ subclass assigns them in its
 * init_ method from a Context.
 */
@EBean
public class VideoManager extends AbstractManager {

    /**
     * Each key format takes the id through String.format, so channel "abc" maps to
     * "YoutubePlaylists_abc" and different channels or playlists never share a cache entry.
     */
    private static final String CACHE_KEY_YOUTUBE_PLAYLISTS = "YoutubePlaylists_%s";

    private static final String CACHE_KEY_YOUTUBE_VIDEOS = "YoutubeVideos_%s";

    private static final String CACHE_KEY_DAYLIMOTION_PLAYLIST = "DaylimotionPlaylist_%s";

    /**
     * Dailymotion video lists use their own prefix, so a Dailymotion playlist id cannot collide
     * with a YouTube playlist id in the cache.
     */
    private static final String CACHE_KEY_DAYLIMOTION_VIDEO = "DaylimotionVideos_%s";

    @Bean
    YoutubeConverter        youtubeConverter;
    @Bean
    DaylimotionConverter    daylimotionConverter;
    @Bean
    CacheManager            cacheManager;
    @Bean
    RestClientProxy         restClient;

    /**
     * Video.getURL compares a video's plateforme against the Dailymotion label to choose between
     * the two embed URL forms.
     */
    public static final String PLATEFORME_LABEL_YOUTUBE = "youtube";
    public static final String PLATEFORME_LABEL_DAYLIMOTION = "dailymotion";

    //----------------------------------------------------------------------------------------------
    // YOUTUBE PLAYLISTS & VIDEOS
    //----------------------------------------------------------------------------------------------

    public void retrieveYoutubeChannelInfos(final String channelid){
        // Passes a null callback, so the fetch goes through the cache manager with no caller
        // notified.
        retrieveYoutubeChannelInfos(channelid, null);
    }

    public void retrieveYoutubeChannelInfos(final String channelid, CacheCallback<ChannelFetchedEvent> callback){
        // The executor body is what the cache manager runs to build a fresh ChannelFetchedEvent; a
        // RestException from loadPlaylists leaves execute as its declared Exception.
        cacheManager.execute(String.format(CACHE_KEY_YOUTUBE_PLAYLISTS, channelid), CacheStrategy.ASYNC_IF_NEEDED, ChannelFetchedEvent.class, new AsyncExecutor<ChannelFetchedEvent>() {
            @Override
            public ChannelFetchedEvent execute() throws Exception {
                return new ChannelFetchedEvent(loadPlaylists(channelid));
            }
        }, callback);
    }

    public List<Playlist> loadPlaylists(String channelid) throws RestException{
        List<Playlist> playlists;
        // An empty channel id yields the immutable empty list from Collections and makes no
        // network call, so callers must not add to the result.
        if(StringUtils.isEmpty(channelid)) {
            playlists = Collections.emptyList();
        } else {
            YoutubeResultDTO playlistsDTO = restClient.getYoutubeChannelInfos(channelid);
            // Only the items of the response are converted; the rest of the YouTube result DTO is
            // not used here.
            playlists =  youtubeConverter.playlistsFromDTO(playlistsDTO.getItems());
        }

        return playlists;
    }

    public void retrieveDaylimotionChannelInfos(final String username, CacheCallback<ChannelFetchedEvent> callback){
        // Same caching pattern as the YouTube channel call, but keyed by the Dailymotion username
        // and loading through the Dailymotion client and converter.
        cacheManager.execute(String.format(CACHE_KEY_DAYLIMOTION_PLAYLIST, username), CacheStrategy.ASYNC_IF_NEEDED, ChannelFetchedEvent.class, new AsyncExecutor<ChannelFetchedEvent>() {
            @Override
            public ChannelFetchedEvent execute() throws Exception {
                return new ChannelFetchedEvent(loadDaylimotionPlaylist(username));
            }
        }, callback);
    }

    public List<Playlist> loadDaylimotionPlaylist(String username) throws RestException{
        List<Playlist> playlists;
        if(StringUtils.isEmpty(username)) {
            playlists = Collections.emptyList();
        } else {
            DaylimotionListPlayListDTO listPlayListDTO = restClient.getDaylimotionChannelInfos(username);
            playlists =  daylimotionConverter.fromListPlaylistDTO(listPlayListDTO);
        }

        return playlists;
    }

    public void retrieveYoutubePlaylistInfos(final String playlistId){
        retrieveYoutubePlaylistInfos(playlistId, null);
    }

    public void retrieveYoutubePlaylistInfos(final String playlistId, CacheCallback<PlaylistFetchedEvent> callback){
        // Keyed by playlist id, so re-requesting the same YouTube playlist reuses the same cache
        // entry and the same executor logic.
        cacheManager.execute(String.format(CACHE_KEY_YOUTUBE_VIDEOS, playlistId), CacheStrategy.ASYNC_IF_NEEDED, PlaylistFetchedEvent.class, new AsyncExecutor<PlaylistFetchedEvent>() {
            @Override
            public PlaylistFetchedEvent execute() throws Exception {
                return new PlaylistFetchedEvent(loadVideos(playlistId));
            }
        }, callback);
    }

    /**
     * Unlike the Dailymotion path, this performs two REST calls for a non-empty id: the playlist
     * contents, then the video details.
     */
    public List<Video> loadVideos(String playlistId) throws RestException{
        List<Video> videos;
        if(StringUtils.isEmpty(playlistId)) {
            videos = Collections.emptyList();
        } else {
            YoutubeResultDTO playlistsDTO = restClient.getYoutubePlaylistInfos(playlistId);
            videos =  youtubeConverter.videosFromDTO(playlistsDTO.getItems());

            //Durations are filled in with a separate call to the videos API.
            fetchVideosDuration(videos);
        }

        return videos;
    }

    //----------------------------------------------------------------------------------------------
    // DAYLIMOTION PLAYLISTS & VIDEOS
    //----------------------------------------------------------------------------------------------

    public void retrieveDaylimotionPlaylistInfos(final String playlistId, CacheCallback<PlaylistFetchedEvent> callback){
        cacheManager.execute(String.format(CACHE_KEY_DAYLIMOTION_VIDEO, playlistId), CacheStrategy.ASYNC_IF_NEEDED, PlaylistFetchedEvent.class, new AsyncExecutor<PlaylistFetchedEvent>() {
            @Override
            public PlaylistFetchedEvent execute() throws Exception {
                return new PlaylistFetchedEvent(loadDaylimotionVideos(playlistId));
            }
        }, callback);
    }


    /**
     * No duration step follows the conversion here, so durations come only from what the
     * Dailymotion converter sets.
     */
    public List<Video> loadDaylimotionVideos(String playlistId) throws RestException{
        List<Video> videos;
        if(StringUtils.isEmpty(playlistId)) {
            videos = Collections.emptyList();
        } else {
            DaylimotionListVideoDTO videoDTO = restClient.getDaylimotionPlaylistInfos(playlistId);
            videos =  daylimotionConverter.fromListVideoDTO(videoDTO);
        }
        return videos;
    }

    /**
     * Durations are copied by matching video id, so the order of the videos API response does not
     * matter. Videos missing from the response keep their existing duration.
     */
    private void fetchVideosDuration(List<Video> videos) throws RestException {
        // All ids go into one comma-joined request, for example ids "a" and "b" become "a,b",
        // rather than one request per video.
        List<String> videosIds = new ArrayList<String>();
        for (Video video : videos) {
            videosIds.add(video.getVideoId());
        }
        String videosIdsString = StringUtils.collectionToCommaDelimitedString(videosIds);
        YoutubeResultDTO playlistsDTO = restClient.getYoutubeVideoInfos(videosIdsString);
        // The response is run through the same converter as playlist items, which is used here
        // only to read each item's id and duration.
        List<Video> videosWithDuration = youtubeConverter.videosFromDTO(playlistsDTO.getItems());
        for(Video video : videos){
            for(Video videoWithDuration : videosWithDuration){
                // The detail item's id is compared with the playlist video's videoId; items with a
                // null id are skipped, and the break keeps the first match when ids repeat.
                if(videoWithDuration.getId() != null && videoWithDuration.getId().equals(video.getVideoId())){
                    video.setDuration(videoWithDuration.getDuration());
                    break;
                }
            }
        }
    }
}
