/*
 * Maps only the standard_resolution entry; any other sizes in the answer are left out.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The sizes of an Instagram media's picture; the app uses the standard one.
 */
public class InstagramImagesDTO {

    /**
     * Null when the media has no standard size.
     */
    @JsonProperty("standard_resolution")
    private InstagramImageDTO standardResolution;

    public InstagramImageDTO getStandardResolution() {
        return standardResolution;
    }
}
