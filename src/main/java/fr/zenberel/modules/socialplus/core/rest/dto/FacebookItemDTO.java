/*
 * Read-only mapping of one Facebook feed post. Snake_case Graph API names are bound through
 * JsonProperty, and counts come only through the nested summaries.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A post of a Facebook page feed (Graph API field names).
 */
public class FacebookItemDTO {

    private String id;
    /**
     * Null for posts that show no object.
     */
    @JsonProperty("object_id")
    private String objectId;
    private FacebookPersonDTO from;
    private String type;
    @JsonProperty("created_time")
    private DateTime createdTime;
    /**
     * Facebook's generated text about the post, kept apart from the poster's own message; either
     * one can be null.
     */
    private String story;
    private String message;
    /**
     * Both blocks are null when the answer leaves them out, so the total counts sit two levels
     * down: comments, then summary, then totalCount.
     */
    private FacebookCommentsDTO comments;
    private FacebookLikesDTO likes;

    public String getId() {
        return id;
    }

    public String getObjectId() {
        return objectId;
    }

    public FacebookPersonDTO getFrom() {
        return from;
    }

    public String getType() {
        return type;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public String getStory() {
        return story;
    }

    public String getMessage() {
        return message;
    }

    public FacebookCommentsDTO getComments() {
        return comments;
    }

    public FacebookLikesDTO getLikes() {
        return likes;
    }
}
