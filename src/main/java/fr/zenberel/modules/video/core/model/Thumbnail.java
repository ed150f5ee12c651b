/*
 * Immutable picture reference: url, width and height are set once in the constructor. It is
 * Serializable so it can be stored or passed along with the models that hold it.
 */
package fr.zenberel.modules.video.core.model;

import java.io.Serializable;

/**
 * One picture of a video or a playlist, in one of the sizes the video platform offers.
 */
public class Thumbnail implements Serializable {

    /** The sizes a platform offers, from YouTube's names. */
    public enum Quality {MAX_RES, MEDIUM, STANDARD, DEFAULT_QUALITY, HIGH}

    private final String url;
    /**
     * Boxed Integer, so an unknown size can stay null instead of 0.
     */
    private final Integer width;
    private final Integer height;

    public Thumbnail(String url, Integer width, Integer height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    /** In pixels. */
    public Integer getWidth() {
        return width;
    }

    @Override
    public String toString() {
        // A 320 by 180 picture prints as its url followed by (320x180); unknown sizes print as
        // null.
        return url + " (" + width + "x" + height + ")";
    }
}
