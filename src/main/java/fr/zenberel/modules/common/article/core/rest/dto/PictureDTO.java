/*
 * Plain data holder for one picture, with JSON mapping handled by Jackson through its getters and
 * setters. Every field is a boxed type, so any of them can be null when its key is absent from the
 * JSON.
 */
package fr.zenberel.modules.common.article.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PictureDTO {
    private Long id;
    private String name;
    private String season;
    private Boolean principal;
    private String contentType;
    /**
     * The JSON key "new" is a Java keyword and can't name a field, so this annotation maps that
     * key onto newPicture in both directions.
     */
    @JsonProperty("new")
    private Boolean newPicture;
    private String url;

    /**
     * Jackson uses this no-argument constructor when deserializing, then fills the fields through
     * the setters.
     */
    public PictureDTO() {
    }
    
    public PictureDTO(Long id, String name, String season, Boolean principal, String contentType,
            Boolean newPicture, String url) {
        this.id = id;
        this.name = name;
        this.season = season;
        this.principal = principal;
        this.contentType = contentType;
        this.newPicture = newPicture;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public Boolean getPrincipal() {
        return principal;
    }

    public void setPrincipal(Boolean principal) {
        this.principal = principal;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Boolean getNewPicture() {
        return newPicture;
    }

    public void setNewPicture(Boolean newPicture) {
        this.newPicture = newPicture;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
