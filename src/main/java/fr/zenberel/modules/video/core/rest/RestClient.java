/*
 * Declares the HTTP GET calls the video module makes to the YouTube Data API v3 and the
 * Dailymotion API, each as a URL template whose {placeholders} are filled from the method
 * parameters of the same name. RestClient_ implements this interface with one RestTemplate that
 * carries the two converters listed in @Rest. RestClientProxy wraps each call and supplies the
 * YouTube key.
 */
package fr.zenberel.modules.video.core.rest;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.rest.httpconverter.FormWSHttpMessageConverter;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.web.client.RestTemplate;

/**
 * The REST client for the video module.
 */
@Rest(converters = {FormWSHttpMessageConverter.class, CustomJacksonHttpMessageConverter.class})
public interface RestClient {

    /*YOUTUBE*/
    @Get("https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&channelId={channelId}&key={apiKey}&maxResults=20")
    public YoutubeResultDTO getYoutubeChannelInfos(String apiKey, String channelId);

    // maxResults=20 caps one response at 20 playlist items.
    @Get("https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,contentDetails&playlistId={playlistId}&key={apiKey}&maxResults=20")
    public YoutubeResultDTO getYoutubePlaylistInfos(String apiKey, String playlistId);

    // videosIds goes into the id parameter, so one call can cover several videos; with only
    // part=contentDetails the items carry durations but no snippet, which
    // YoutubeConverter.videoFromDTO allows for.
    @Get("https://www.googleapis.com/youtube/v3/videos?part=contentDetails&id={videosIds}&key={apiKey}")
    public YoutubeResultDTO getYoutubeVideoInfos(String apiKey, String videosIds);

    /*DAYLIMOTION*/
    @Get("https://api.dailymotion.com/user/{videosIds}/playlists?fields=created_time,description,id,name,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,videos_total&sort=alphaaz&page=1&limit=100")
    public DaylimotionListPlayListDTO getDaylimotionChannelInfos(String videosIds);

    // Newest videos first, page 1 with limit 100, so at most 100 videos per playlist.
    @Get("https://api.dailymotion.com/playlist/{playlistId}/videos?fields=created_time,description,duration,id,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,title&sort=recent&page=1&limit=100")
    public DaylimotionListVideoDTO getDaylimotionPlaylistInfos(String playlistId);

    // RestClientProxy.getRestTemplate returns this template to AbstractRestClientProxy.
    public RestTemplate getRestTemplate();
}
