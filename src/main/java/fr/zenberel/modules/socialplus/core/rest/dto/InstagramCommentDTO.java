/*
 * Maps one Instagram comment. The author and the text bind by name, and the date goes through the
 * seconds setter below.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.joda.time.DateTime;

/**
 * A comment of an Instagram media, also its caption (created_time is in seconds).
 */
public class InstagramCommentDTO {

    private InstagramUserDTO from;
    private String text;
    private DateTime createdDate;

    public InstagramUserDTO getFrom() {
        return from;
    }

    public String getText() {
        return text;
    }

    public DateTime getCreatedDate() {
        return createdDate;
    }

    /**
     * Instagram sends whole seconds, while DateTime takes milliseconds. For example, 90 becomes
     * 90000 ms after the epoch, in the default time zone.
     */
    @JsonProperty("created_time")
    void setCreatedTime(long seconds) {
        createdDate = new DateTime(seconds * 1000);
    }
}
