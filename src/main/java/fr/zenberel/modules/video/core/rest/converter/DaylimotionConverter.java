package fr.zenberel.modules.video.core.rest.converter;

import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Thumbnail.Quality;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListPlayListDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionListVideoDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionPlaylistDTO;
import fr.zenberel.modules.video.core.rest.dto.daylimotionDTO.DaylimotionVideoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * DTO converter for Dailymotion data.
 */
@EBean
public class DaylimotionConverter {

    @Bean
    DateHelper dateHelper;

    /**
     * From a list of daylimotion playlist DTO to a list of playlist model
     *
     * @param listPlayListDTO is the daylimotion DTO
     * @return the list of playlist model
     */
    public List<Playlist> fromListPlaylistDTO(DaylimotionListPlayListDTO listPlayListDTO) {
        List<Playlist> playlists = new ArrayList<Playlist>();
        // A null list in the DTO throws a NullPointerException; an empty one gives an empty
        // result.
        for (DaylimotionPlaylistDTO playlistDTO : listPlayListDTO.getList()) {
            playlists.add(fromPlaylistDTO(playlistDTO));
        }
        return playlists;
    }

    /**
     * From a daylimotion playlist DTO to a playlist model
     *
     * @param playlistDTO is the daylimotion DTO
     * @return a playlist model
     */
    private Playlist fromPlaylistDTO(DaylimotionPlaylistDTO playlistDTO) {
        Playlist playlist = new Playlist(playlistDTO.getId(), playlistDTO.getName(), playlistDTO.getDescription(),
                dateHelper.fromTimeStamp(playlistDTO.getCreatedTime()), new HashMap<Quality, Thumbnail>(),
                "dailymotion", playlistDTO.getVideosCount());
        // HIGH and MAX_RES both point to the 480 URL with a 480 by 480 size.
        playlist.getThumbnails().put(Quality.HIGH, fromThumbailDTO(playlistDTO.getThumbnail480Url(), 480, 480));
        playlist.getThumbnails().put(Quality.MAX_RES, fromThumbailDTO(playlistDTO.getThumbnail480Url(), 480, 480));
        // The width and height are fixed square values taken from the URL field name, not from the
        // image.
        playlist.getThumbnails().put(Quality.DEFAULT_QUALITY, fromThumbailDTO(playlistDTO.getThumbnail360Url(), 360, 360));
        playlist.getThumbnails().put(Quality.MEDIUM, fromThumbailDTO(playlistDTO.getThumbnail240Url(), 240, 240));
        playlist.getThumbnails().put(Quality.STANDARD, fromThumbailDTO(playlistDTO.getThumbnail120Url(), 120, 120));
        return playlist;
    }

    /**
     * From a list of daylimotion video DTO to a list of video model
     *
     * @param listVideoDTO is the daylimotion DTO
     * @return the list of video model
     */
    public List<Video> fromListVideoDTO(DaylimotionListVideoDTO listVideoDTO) {
        List<Video> videos = new ArrayList<Video>();
        for (DaylimotionVideoDTO videoDTO : listVideoDTO.getList()) {
            videos.add(fromVideoDTO(videoDTO));
        }
        return videos;
    }

    /**
     * From a daylimotion video DTO to a video model
     *
     * @param videoDTO is the daylimotion DTO
     * @return a video model
     */
    private Video fromVideoDTO(DaylimotionVideoDTO videoDTO) {
        // The duration is in seconds; it is multiplied by 1000L to give milliseconds, so 90
        // becomes 90000 ms, a period of 1 min 30 s.
        Period p = new Period(videoDTO.getDuration() * 1000L);
        // The created time is in seconds, as for playlists.
        DateTime dateTime = dateHelper.fromTimeStamp(videoDTO.getCreatedTime());
        // The id fills both the id and the video id arguments.
        Video video = new Video(videoDTO.getId(), videoDTO.getName(), videoDTO.getDescription(), dateTime,
                new HashMap<Quality, Thumbnail>(), "dailymotion", videoDTO.getId(), p);

        // Missing thumbnail URLs still get an entry with a null URL.
        video.getThumbnails().put(Thumbnail.Quality.HIGH, fromThumbailDTO(videoDTO.getThumbnail480Url(), 480, 480));
        video.getThumbnails().put(Thumbnail.Quality.MAX_RES, fromThumbailDTO(videoDTO.getThumbnail480Url(), 480, 480));
        video.getThumbnails().put(Thumbnail.Quality.DEFAULT_QUALITY, fromThumbailDTO(videoDTO.getThumbnail360Url(), 360, 360));
        video.getThumbnails().put(Thumbnail.Quality.MEDIUM, fromThumbailDTO(videoDTO.getThumbnail240Url(), 240, 240));
        video.getThumbnails().put(Thumbnail.Quality.STANDARD, fromThumbailDTO(videoDTO.getThumbnail120Url(), 120, 120));
        return video;
    }

    /**
     * From thumbnail URL to thumbnail model
     */
    private Thumbnail fromThumbailDTO(String thumbnailURL, Integer width, Integer height) {
        return new Thumbnail(thumbnailURL, width, height);
    }
}
