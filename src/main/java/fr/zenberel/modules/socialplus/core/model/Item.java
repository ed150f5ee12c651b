/*
 * Common base of the Facebook, Instagram and Twitter posts. Subclasses add their network's fields,
 * and because the base is Serializable every field a subclass adds must be serializable too. It is
 * a plain mutable bean: each field has a getter and a setter, and there is no validation or
 * derived value.
 */
package fr.zenberel.modules.socialplus.core.model;

import org.joda.time.DateTime;

import java.io.Serializable;

/**
 * One post of a network's feed as the feed adapters show it: who posted it and when, its text,
 * its picture (with its size, to reserve the room) and its counts.
 */
public class Item implements Serializable {

    /**
     * The network's own id for the post; null until set.
     */
    private String id;
    private String from;
    /**
     * Null until set; it is the one non-primitive, non-String field, and Joda's DateTime is
     * serializable.
     */
    private DateTime publishDate;
    private String message;
    /**
     * Null when the post has no picture.
     */
    private String imageUrl;
    /**
     * With imageHeight, the size that lets a view keep space for the picture before it loads. Both
     * read 0 when never set, so a caller has to treat 0 as an unknown size.
     */
    private int imageWidth;
    private int imageHeight;
    private String iconUrl;
    /**
     * Read 0 when never set, which can't be told apart from a real count of zero.
     */
    private int likesCount;
    private int commentsCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }
}
