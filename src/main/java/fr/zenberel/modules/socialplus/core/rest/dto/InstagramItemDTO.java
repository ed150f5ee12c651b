/*
 * Read-only mapping of one Instagram media. Nested DTOs carry the author, the caption, the picture
 * sizes and the likes and comments blocks, and the date goes through the seconds setter.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A media of an Instagram account (Instagram API field names; created_time is in seconds).
 */
public class InstagramItemDTO {

    private String id;
    private InstagramUserDTO user;
    /**
     * The caption comes in the same shape as a comment, so it reuses InstagramCommentDTO; null
     * when the media has no caption.
     */
    private InstagramCommentDTO caption;
    private DateTime createdDate;
    private InstagramImagesDTO images;
    /**
     * Each block carries a total count and the first entries, and its data list can be shorter
     * than the count.
     */
    private InstagramItemDataDTO<InstagramUserDTO> likes;
    private InstagramItemDataDTO<InstagramCommentDTO> comments;

    public String getId() {
        return id;
    }

    public InstagramUserDTO getUser() {
        return user;
    }

    public InstagramCommentDTO getCaption() {
        return caption;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    /**
     * Seconds times 1000 gives milliseconds; for example, 90 becomes 90000 ms after the epoch.
     */
    @JsonProperty("created_time")
    void setCreatedTime(long seconds) {
        createdDate = new DateTime(seconds * 1000);
    }

    public InstagramImagesDTO getImages() {
        return images;
    }

    public InstagramItemDataDTO<InstagramUserDTO> getLikes() {
        return likes;
    }

    public InstagramItemDataDTO<InstagramCommentDTO> getComments() {
        return comments;
    }
}
