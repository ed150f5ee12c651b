/*
 * Holds only the follower count of an Instagram account's counts block.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The counts of an Instagram account; the app shows its followers.
 */
public class InstagramCountsDTO {

    /**
     * A long, matching NetworkInfos.likes, and 0 when absent.
     */
    @JsonProperty("followed_by")
    private long followedBy;

    public long getFollowedBy() {
        return followedBy;
    }
}
