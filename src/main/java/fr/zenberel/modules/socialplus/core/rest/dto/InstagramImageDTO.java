/*
 * Read-only: one picture address with its pixel size.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * One size of an Instagram picture.
 */
public class InstagramImageDTO {

    private String url;
    /**
     * Width and height read 0 when absent.
     */
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
