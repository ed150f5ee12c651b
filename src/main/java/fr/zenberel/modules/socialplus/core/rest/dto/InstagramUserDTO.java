/*
 * Read-only account filled by the JSON mapper. It has no setters or constructor, so only
 * deserialization sets its values. counts nests a separate InstagramCountsDTO, which stays null
 * when the answer has none.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An Instagram account (Instagram API field names).
 */
public class InstagramUserDTO {

    private String id;
    /**
     * The annotation names the JSON key full_name, so renaming the Java field keeps the mapping.
     */
    @JsonProperty("full_name")
    private String fullname;
    private String username;
    /**
     * Read from the profile_picture key as a plain URL string.
     */
    @JsonProperty("profile_picture")
    private String profilePictureUrl;
    private InstagramCountsDTO counts;

    public String getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public InstagramCountsDTO getCounts() {
        return counts;
    }
}
