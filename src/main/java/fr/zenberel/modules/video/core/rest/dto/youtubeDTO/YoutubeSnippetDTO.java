/*
 * Read-only holder filled by the JSON mapper. thumbnails and resourceId nest further DTOs and stay
 * null when the answer lacks them.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import org.joda.time.DateTime;

/**
 * The "snippet" part of an item: what it is called, when it was published, its pictures and, for a
 * playlist item, the video it stands for.
 */
public class YoutubeSnippetDTO {

    /**
     * Parsed into a Joda DateTime rather than kept as text.
     */
    private DateTime publishedAt;
    private String title;
    private String description;
    private String channelTitle;
    private YoutubeThumbnailsDTO thumbnails;
    private YoutubeResourceIdDTO resourceId;

    public DateTime getPublishedAt() {
        return publishedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public YoutubeThumbnailsDTO getThumbnails() {
        return thumbnails;
    }

    public YoutubeResourceIdDTO getResourceId() {
        return resourceId;
    }
}
