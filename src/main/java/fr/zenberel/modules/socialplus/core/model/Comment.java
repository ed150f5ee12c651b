/*
 * Plain mutable holder for one comment. Every field is read and written only through its getter
 * and setter, and it stays serializable because String and Joda's DateTime both are.
 */
package fr.zenberel.modules.socialplus.core.model;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * A comment of a post: its author, text, date and likes (-1 when the network doesn't say).
 */
public class Comment implements Serializable {

    /**
     * Author shown with the comment; null until set.
     */
    private String from;
    private String message;
    /**
     * Null until set.
     */
    private DateTime publishDate;
    /**
     * An int that is never set reads 0, not -1, so only an explicit -1 marks an unknown count.
     */
    private int likeCount;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
