/*
 * Holds one playlist record read from a JSON response. Jackson creates it through the no-argument
 * constructor and fills each field through its setter. @JsonProperty maps the snake_case keys to
 * the camelCase fields, and the unannotated id, name and description bind under their own names.
 * videosCount and createdTime are primitives, so a key missing from the JSON leaves them at 0,
 * while a missing text key leaves its field null.
 */
package fr.zenberel.modules.video.core.rest.dto.daylimotionDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DaylimotionPlaylistDTO {
    private String id;
    private String name;
    private String description;

    /**
     * Filled from the "videos_total" key, so a JSON key named "videosCount" does not set it. It
     * reads 0 both when the key is absent and when the response sends 0.
     */
    @JsonProperty("videos_total")
    private int videosCount;

    /**
     * One link per thumbnail size key (120, 240, 360 and 480). Each stays null on its own when the
     * response lacks that size.
     */
    @JsonProperty("thumbnail_120_url")
    private String thumbnail120Url;

    @JsonProperty("thumbnail_240_url")
    private String thumbnail240Url;

    @JsonProperty("thumbnail_360_url")
    private String thumbnail360Url;

    @JsonProperty("thumbnail_480_url")
    private String thumbnail480Url;

    /**
     * Stored as a long with no unit conversion or parsing here. A missing key and an explicit 0
     * look the same to callers.
     */
    @JsonProperty("created_time")
    private long createdTime;


    /**
     * Jackson needs this constructor to instantiate the object empty before calling the setters.
     */
    public DaylimotionPlaylistDTO() {
    }

    /**
     * Sets every field at once for callers that build a playlist without JSON. Arguments follow
     * the field declaration order, so videosCount comes right after description and createdTime
     * comes last.
     */
    public DaylimotionPlaylistDTO(String id, String name, String description, int videosCount, String thumbnail120Url, String thumbnail240Url, String thumbnail360Url, String thumbnail480Url, long createdTime) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.videosCount = videosCount;
        this.thumbnail120Url = thumbnail120Url;
        this.thumbnail240Url = thumbnail240Url;
        this.thumbnail360Url = thumbnail360Url;
        this.thumbnail480Url = thumbnail480Url;
        this.createdTime = createdTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(int videosCount) {
        this.videosCount = videosCount;
    }

    public String getThumbnail120Url() {
        return thumbnail120Url;
    }

    public void setThumbnail120Url(String thumbnail120Url) {
        this.thumbnail120Url = thumbnail120Url;
    }

    public String getThumbnail240Url() {
        return thumbnail240Url;
    }

    public void setThumbnail240Url(String thumbnail240Url) {
        this.thumbnail240Url = thumbnail240Url;
    }

    public String getThumbnail360Url() {
        return thumbnail360Url;
    }

    public void setThumbnail360Url(String thumbnail360Url) {
        this.thumbnail360Url = thumbnail360Url;
    }

    public String getThumbnail480Url() {
        return thumbnail480Url;
    }

    public void setThumbnail480Url(String thumbnail480Url) {
        this.thumbnail480Url = thumbnail480Url;
    }
}
