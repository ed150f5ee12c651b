/*
 * Read-only; the fields are mapped from the answer and exposed through getters only.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.io.Serializable;

/**
 * The object a Facebook post shows (a photo): its thumbnail, its full-size source and the source's size. Kept in the cache, hence serializable.
 */
public class FacebookObjectDetailDTO implements Serializable {

    private String picture;
    private String source;
    /**
     * These are the size of source, not of picture, and read 0 when absent.
     */
    private int width;
    private int height;

    public String getPicture() {
        return picture;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
