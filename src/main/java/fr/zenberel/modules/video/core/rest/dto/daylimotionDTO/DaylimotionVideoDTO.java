/*
 * Holds one video record from a JSON response, bound by Jackson much like the playlist record.
 * Annotated keys map snake_case names onto fields, and the JSON "title" key lands in name, so
 * callers read a video's title through getName. id, description and duration bind under their own
 * names. The two long fields, createdTime and duration, keep 0 when their keys are missing, and
 * any absent text field stays null.
 */
package fr.zenberel.modules.video.core.rest.dto.daylimotionDTO;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DaylimotionVideoDTO {
    private String id;

    /**
     * The annotation renames the whole name property, getter and setter included, so only a
     * "title" key fills it.
     */
    @JsonProperty("title")
    private String name;
    private String description;

    /**
     * Thumbnail links by size. Each stays null when its key is absent from the response.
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
     * In seconds, as the API gives it; stays 0 when the response omits it.
     */
    @JsonProperty("created_time")
    private long createdTime;

    /**
     * Builds a fully set video without JSON. duration is passed last, after createdTime, even
     * though the field is declared below this constructor; field position has no effect on
     * binding.
     */
    public DaylimotionVideoDTO(String id, String name, String description, String thumbnail120Url, String thumbnail240Url, String thumbnail360Url, String thumbnail480Url, long createdTime, long duration) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.thumbnail120Url = thumbnail120Url;
        this.thumbnail240Url = thumbnail240Url;
        this.thumbnail360Url = thumbnail360Url;
        this.thumbnail480Url = thumbnail480Url;
        this.createdTime = createdTime;
        this.duration = duration;
    }

    /**
     * No annotation, so Jackson binds it from a "duration" key through setDuration. No unit is
     * applied or checked here.
     */
    private long duration;

    /**
     * Used by Jackson to create the empty object before the setters run.
     */
    public DaylimotionVideoDTO() {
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

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
