/*
 * Implements RestClient with one RestTemplate per instance. The constructor replaces the
 * template's default converters with the two named in @Rest, in the same order. Each method puts
 * its arguments in a map keyed by placeholder name, prefixes the URL with rootUrl and runs a GET
 * exchange with no request entity. It then returns the deserialized body. Exceptions thrown by
 * RestTemplate are not caught here and reach the caller, which for this module is
 * RestClientProxy's execute.
 */
package fr.zenberel.modules.video.core.rest;

import android.content.Context;

import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.common.rest.httpconverter.FormWSHttpMessageConverter;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResultDTO;

import java.util.HashMap;

import org.springframework.http.HttpMethod;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
        implements RestClient {

    /**
     * Shared by every call on this instance and returned by getRestTemplate, so whatever is
     * configured on it through that getter applies to all five endpoints.
     */
    private RestTemplate restTemplate = new RestTemplate();
    private String rootUrl = "";

    public RestClient_(Context context) {
        // Clearing first leaves only the two listed converters; RestTemplate uses the first
        // converter that can read the response's type and media type, so their order matters.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormWSHttpMessageConverter());
        restTemplate.getMessageConverters().add(new CustomJacksonHttpMessageConverter());
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public YoutubeResultDTO getYoutubePlaylistInfos(String apiKey, String playlistId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Keys must match the {placeholder} names exactly; a missing key makes RestTemplate throw
        // IllegalArgumentException while expanding the URL.
        urlVariables.put("playlistId", playlistId);
        urlVariables.put("apiKey", apiKey);
        final String url = rootUrl + "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,contentDetails&playlistId={playlistId}&key={apiKey}&maxResults=20";
        // The null entity means the request has no body and no headers of its own.
        org.springframework.http.ResponseEntity<YoutubeResultDTO> responseEntity_ = restTemplate.exchange(url, HttpMethod.GET, null, YoutubeResultDTO.class, urlVariables);
        // Null when the response has no body, and that null is returned as is.
        YoutubeResultDTO result_ = responseEntity_.getBody();
        return result_;
    }

    @Override
    public DaylimotionListPlayListDTO getDaylimotionChannelInfos(String videosIds) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("videosIds", videosIds);
        final String url = rootUrl + "https://api.dailymotion.com/user/{videosIds}/playlists?fields=created_time,description,id,name,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,videos_total&sort=alphaaz&page=1&limit=100";
        org.springframework.http.ResponseEntity<DaylimotionListPlayListDTO> responseEntity_ = restTemplate.exchange(url, HttpMethod.GET, null, DaylimotionListPlayListDTO.class, urlVariables);
        DaylimotionListPlayListDTO result_ = responseEntity_.getBody();
        return result_;
    }

    @Override
    public DaylimotionListVideoDTO getDaylimotionPlaylistInfos(String playlistId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("playlistId", playlistId);
        final String url = rootUrl + "https://api.dailymotion.com/playlist/{playlistId}/videos?fields=created_time,description,duration,id,thumbnail_120_url,thumbnail_240_url,thumbnail_360_url,thumbnail_480_url,title&sort=recent&page=1&limit=100";
        org.springframework.http.ResponseEntity<DaylimotionListVideoDTO> responseEntity_ = restTemplate.exchange(url, HttpMethod.GET, null, DaylimotionListVideoDTO.class, urlVariables);
        DaylimotionListVideoDTO result_ = responseEntity_.getBody();
        return result_;
    }

    @Override
    public YoutubeResultDTO getYoutubeChannelInfos(String apiKey, String channelId) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // Both keys are needed, since the template holds {channelId} and {apiKey}.
        urlVariables.put("channelId", channelId);
        urlVariables.put("apiKey", apiKey);
        final String url = rootUrl + "https://www.googleapis.com/youtube/v3/playlists?part=snippet,contentDetails&channelId={channelId}&key={apiKey}&maxResults=20";
        org.springframework.http.ResponseEntity<YoutubeResultDTO> responseEntity_ = restTemplate.exchange(url, HttpMethod.GET, null, YoutubeResultDTO.class, urlVariables);
        YoutubeResultDTO result_ = responseEntity_.getBody();
        return result_;
    }

    @Override
    public YoutubeResultDTO getYoutubeVideoInfos(String apiKey, String videosIds) {
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("apiKey", apiKey);
        // Example: "a1,b2" gives ...videos?part=contentDetails&id=a1,b2&key=..., one request for
        // both videos.
        urlVariables.put("videosIds", videosIds);
        final String url = rootUrl + "https://www.googleapis.com/youtube/v3/videos?part=contentDetails&id={videosIds}&key={apiKey}";
        org.springframework.http.ResponseEntity<YoutubeResultDTO> responseEntity_ = restTemplate.exchange(url, HttpMethod.GET, null, YoutubeResultDTO.class, urlVariables);
        YoutubeResultDTO result_ = responseEntity_.getBody();
        return result_;
    }

}
