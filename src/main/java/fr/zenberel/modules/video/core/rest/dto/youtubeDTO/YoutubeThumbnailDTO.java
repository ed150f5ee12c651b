/*
 * Boxed Integer sizes let a missing width or height stay null. They are the same three types that
 * Thumbnail's constructor takes.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

/**
 * One picture: its address and size in pixels.
 */
public class YoutubeThumbnailDTO {

    private String url;
    private Integer width;
    private Integer height;

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }
}
