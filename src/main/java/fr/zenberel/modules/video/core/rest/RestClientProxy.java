package fr.zenberel.modules.video.core.rest;

import fr.zenberel.modules.common.rest.AbstractRestClientProxy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.thirdparty.Keystore;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestTemplate;

/**
 * Main proxy for the video WS.
 */
@EBean
public class RestClientProxy extends AbstractRestClientProxy {

    /**
     * Injected by AndroidAnnotations; in RestClientProxy_ it is set to a new RestClient_ before
     * configureRestClient runs.
     */
    @RestService
    RestClient restClient;

    public static final String YOUTUBE_ROOTURL = "https://www.googleapis.com/youtube/v3";
    public static final String DAILYMOTION_ROOTURL = "https://api.dailymotion.com";

    /**
     * Returns the RestTemplate instance.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        // The base class configures and uses this template, so it must be the same instance the
        // generated client sends through.
        return restClient.getRestTemplate();
    }

    /**
     * Return the Youtube API key.
     *
     * @return API Key.
     */
    private static String getYoutubeKey() {
        // The key is read on every call, so each request uses the key the Keystore holds at that
        // moment.
        return Keystore.getKey(Keystore.ThirdParty.GOOGLE);
    }

    /**
     * Return the playlists of a Youtube channel
     *
     * @param channelId the channel ID.
     * @return The playlists of the channel.
     * @throws RestException
     */
    public YoutubeResultDTO getYoutubeChannelInfos(final String channelId) throws RestException {
        // Every call goes through the base execute wrapper, which declares RestException.
        return execute(new RestClientProxy.SimpleRestExecutor<YoutubeResultDTO>() {
            @Override
            public YoutubeResultDTO execute() {
                // The key is passed as a URL variable and ends up in the query string.
                return restClient.getYoutubeChannelInfos(getYoutubeKey(), channelId);
            }
        });
    }

    /**
     * Return the items of a Youtube playlist
     *
     * @param playlistId the playlist unique identifier.
     * @return The videos from a playlist.
     * @throws RestException
     */
    public YoutubeResultDTO getYoutubePlaylistInfos(final String playlistId) throws RestException {
        return execute(new RestClientProxy.SimpleRestExecutor<YoutubeResultDTO>() {
            @Override
            public YoutubeResultDTO execute() {
                return restClient.getYoutubePlaylistInfos(getYoutubeKey(), playlistId);
            }
        });
    }

    /**
     * Return the details of Youtube videos
     *
     * @return The videos for a list of videos ids.
     * @throws RestException
     */
    public YoutubeResultDTO getYoutubeVideoInfos(final String videosIds) throws RestException {
        // videosIds is sent as a single id value, so several ids must already be joined into one
        // string by the caller.
        return execute(new RestClientProxy.SimpleRestExecutor<YoutubeResultDTO>() {
            @Override
            public YoutubeResultDTO execute() {
                return restClient.getYoutubeVideoInfos(getYoutubeKey(), videosIds);
            }
        });
    }

    /**
     * Return the playlists of a Dailymotion channel
     *
     * @param channelId the channel unique identifier.
     * @return The playlists of the channel.
     * @throws RestException
     */
    public DaylimotionListPlayListDTO getDaylimotionChannelInfos(final String channelId) throws RestException {
        // No API key is sent to Dailymotion; the channel id fills the user path segment.
        return execute(new RestClientProxy.SimpleRestExecutor<DaylimotionListPlayListDTO>() {
            @Override
            public DaylimotionListPlayListDTO execute() {
                return restClient.getDaylimotionChannelInfos(channelId);
            }
        });
    }

    /**
     * Return the videos of a Dailymotion playlist
     *
     * @return The videos of the playlist.
     * @throws RestException
     */
    public DaylimotionListVideoDTO getDaylimotionPlaylistInfos(final String playlistId) throws RestException {
        return execute(new RestClientProxy.SimpleRestExecutor<DaylimotionListVideoDTO>() {
            @Override
            public DaylimotionListVideoDTO execute() {
                return restClient.getDaylimotionPlaylistInfos(playlistId);
            }
        });
    }
}
