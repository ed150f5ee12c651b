/*
 * Read-only tweet built by the JSON mapper. There is no constructor or setter, so every value
 * comes from deserialization. A value the answer lacks keeps its Java default: null for objects, 0
 * for the numbers.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import org.joda.time.DateTime;

/**
 * A tweet of an account's timeline, as the social network proxy shapes it.
 */
public class TwitterItemDTO {

    /**
     * A long, unlike the String ids of TwitterAccountDTO.
     */
    private long id;
    private String from;
    private String username;
    private DateTime publishDate;
    private String imageUrl;
    /**
     * Width and height are primitives, so a tweet without a picture reads 0 for both rather than
     * null.
     */
    private int imageWidth;
    private int imageHeight;
    private String message;
    private String iconUrl;
    /**
     * Both counts are int and default to 0 when absent.
     */
    private int retweetCount;
    private int favoriteCount;

    public long getId() {
        return id;
    }

    public String getFrom() {
        return from;
    }

    public String getUsername() {
        return username;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getMessage() {
        return message;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }
}
