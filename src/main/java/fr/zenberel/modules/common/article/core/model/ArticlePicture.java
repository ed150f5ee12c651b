/*
 * Holds one article picture's metadata, copied field by field from a PictureDTO or set through
 * setters. The Converter builds one for a simple article's single picture and one per entry of a
 * complex article's picture list. All fields are nullable wrappers, so callers must check
 * principal and newPicture before unboxing them to boolean.
 */
package fr.zenberel.modules.common.article.core.model;

import fr.zenberel.modules.common.article.core.rest.dto.PictureDTO;

public class ArticlePicture {

    private Long id;
    private String name;
    private String season;
    private Boolean principal;
    private String contentType;
    private Boolean newPicture;
    private String url;

    public ArticlePicture() {
    }

    /**
     * A null DTO yields an instance whose fields are all null instead of throwing; the Converter
     * depends on this when an article has no picture.
     */
    public ArticlePicture(PictureDTO dto) {
        if (dto != null) {
            this.id = dto.getId();
            this.name = dto.getName();
            this.season = dto.getSeason();
            this.principal = dto.getPrincipal();
            this.contentType = dto.getContentType();
            this.newPicture = dto.getNewPicture();
            this.url = dto.getUrl();
        }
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
