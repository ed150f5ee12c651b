package fr.zenberel.modules.video.core.rest.converter;

import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Thumbnail.Quality;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeContentDetailsDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeItemDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeResourceIdDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeSnippetDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeThumbnailDTO;
import fr.zenberel.modules.video.core.rest.dto.youtubeDTO.YoutubeThumbnailsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EBean;

/**
 * DTO converter for Youtube data.
 */
@EBean
public class YoutubeConverter {

    /**
     * From a list of Youtube playlist DTO to a list of playlist model
     *
     * @param playlistsDTO is the Youtube DTO
     * @return the list of playlist model
     */
    public List<Playlist> playlistsFromDTO(List<YoutubeItemDTO> playlistsDTO) {
        // The list is sized to the input; a null input list throws a NullPointerException.
        List<Playlist> items = new ArrayList<>(playlistsDTO.size());

        for (YoutubeItemDTO playlistsDTO_ : playlistsDTO) {
            items.add(playlistFromDTO(playlistsDTO_));
        }

        return items;
    }

    /**
     * Convert a list of videos
     *
     * @param videosDTO a list of videos DTO
     * @return a list of converted videos
     */
    public List<Video> videosFromDTO(List<YoutubeItemDTO> videosDTO) {
        List<Video> items = new ArrayList<>(videosDTO.size());

        for (YoutubeItemDTO videosDTO_ : videosDTO) {
            items.add(videoFromDTO(videosDTO_));
        }

        return items;
    }

    /**
     * From a Youtube playlist DTO to a playlist model
     *
     * @param playlistDTO is the Youtube DTO
     * @return a playlist model
     */
    public Playlist playlistFromDTO(YoutubeItemDTO playlistDTO) {
        YoutubeSnippetDTO snippet = playlistDTO.getSnippet();
        // Unlike videoFromDTO, a null snippet or contentDetails is not guarded here and throws.
        YoutubeThumbnailsDTO thumbnailDTO = snippet.getThumbnails();

        YoutubeContentDetailsDTO contentDetailsDTO = playlistDTO.getContentDetails();

        // The channel title fills the description argument of Playlist.
        return new Playlist(playlistDTO.getId(), snippet.getTitle(), snippet.getChannelTitle(), snippet.getPublishedAt(), getThumbnails(thumbnailDTO),
                "youtube", contentDetailsDTO.getItemCount());
    }

    /**
     * Convert a single video.
     *
     * @param videoDTO the video DTO to convert.
     * @return a converted video.
     */
    public Video videoFromDTO(YoutubeItemDTO videoDTO) {
        // Starts empty because a videos response has contentDetails only, while playlist items
        // also carry a snippet.
        Video video = new Video();

        // For a playlist item this id is the item id; the playable id comes from the resource id
        // below.
        video.setId(videoDTO.getId());

        YoutubeSnippetDTO snippet = videoDTO.getSnippet();
        if (snippet != null) {
            YoutubeThumbnailsDTO thumbnailDTO = snippet.getThumbnails();
            YoutubeResourceIdDTO resourceIdDTO = snippet.getResourceId();

            video.setTitle(snippet.getTitle());
            video.setDescription(snippet.getDescription());
            video.setPublishedDate(snippet.getPublishedAt());
            video.setThumbnails(getThumbnails(thumbnailDTO));
            // Needs a resource id whenever a snippet is present, or this throws a
            // NullPointerException.
            video.setVideoId(resourceIdDTO.getVideoId());
        }

        YoutubeContentDetailsDTO contentDetailsDTO = videoDTO.getContentDetails();
        if (contentDetailsDTO != null) {
            // The duration is copied as the DTO gives it, with no parsing.
            video.setDuration(contentDetailsDTO.getDuration());
        }

        return video;
    }

    /**
     * Convert YoutubeThumbnails to a Thumbnail map.
     *
     * @param thumbnailsDTO thumbnails
     * @return converted thumbnails
     */
    private Map<Quality, Thumbnail> getThumbnails(YoutubeThumbnailsDTO thumbnailsDTO) {
        // Always returns a map, empty when the DTO has no thumbnails.
        Map<Quality, Thumbnail> thumbnailsMap = new HashMap<Quality, Thumbnail>();

        if (thumbnailsDTO != null) {
            addThumbnail(thumbnailsMap, Quality.MAX_RES, thumbnailsDTO.getMaxres());
            addThumbnail(thumbnailsMap, Quality.MEDIUM, thumbnailsDTO.getMedium());
            addThumbnail(thumbnailsMap, Quality.STANDARD, thumbnailsDTO.getStandard());
            addThumbnail(thumbnailsMap, Quality.DEFAULT_QUALITY, thumbnailsDTO.getDefaultRes());
            addThumbnail(thumbnailsMap, Quality.HIGH, thumbnailsDTO.getHigh());
        }

        return thumbnailsMap;
    }

    /**
     * Add thumbnail to thumbnail map.
     *
     * @param thumbnailsMap map of thumbnails
     * @param quality       thumbnailDTO key
     * @param thumbnailDTO  {@link YoutubeThumbnailDTO} to add
     */
    private void addThumbnail(Map<Quality, Thumbnail> thumbnailsMap, Quality quality, YoutubeThumbnailDTO thumbnailDTO) {
        // Missing sizes are left out of the map instead of stored as null.
        if (thumbnailDTO != null) {
            thumbnailsMap.put(quality, new Thumbnail(thumbnailDTO.getUrl(), thumbnailDTO.getWidth(), thumbnailDTO.getHeight()));
        }
    }

}
