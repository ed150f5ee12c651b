/*
 * One optional YoutubeThumbnailDTO per size key of the answer. Each getter returns null for a size
 * that was missing.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The pictures of an item by size; a size the item lacks is absent.
 */
public class YoutubeThumbnailsDTO {

    /**
     * default is a Java keyword, so the JSON key default is mapped onto defaultRes through the
     * annotation.
     */
    @JsonProperty("default")
    private YoutubeThumbnailDTO defaultRes;
    private YoutubeThumbnailDTO medium;
    private YoutubeThumbnailDTO high;
    private YoutubeThumbnailDTO standard;
    /**
     * Named like the JSON key maxres, so it maps without an annotation.
     */
    private YoutubeThumbnailDTO maxres;

    public YoutubeThumbnailDTO getDefaultRes() {
        return defaultRes;
    }

    public YoutubeThumbnailDTO getMedium() {
        return medium;
    }

    public YoutubeThumbnailDTO getHigh() {
        return high;
    }

    public YoutubeThumbnailDTO getStandard() {
        return standard;
    }

    public YoutubeThumbnailDTO getMaxres() {
        return maxres;
    }
}
