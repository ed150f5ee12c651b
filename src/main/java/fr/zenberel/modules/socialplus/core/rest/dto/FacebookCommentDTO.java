/*
 * Read-only mapping of one Facebook comment. The JsonProperty annotations bind the Graph API's
 * snake_case names to camelCase fields, and the other fields bind by their own names.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A comment of a Facebook post (Graph API field names).
 */
public class FacebookCommentDTO {

    /**
     * Nested object with the author's id and name.
     */
    private FacebookPersonDTO from;
    private String message;
    @JsonProperty("created_time")
    private DateTime createdTime;
    /**
     * An int, so a missing field reads 0.
     */
    @JsonProperty("like_count")
    private int likeCount;

    public FacebookPersonDTO getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
