/*
 * Holds only the summary: no likes themselves are mapped, so only their total count reaches the
 * app.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The likes block of a Facebook post, asked with its summary (the total count).
 */
public class FacebookLikesDTO {

    private FacebookSummaryDTO summary;

    public FacebookSummaryDTO getSummary() {
        return summary;
    }
}
