/*
 * The webcam as it arrives from the REST client inside a ResultDTO. It is a mutable bean with a
 * default constructor and a setter for each field, the form a Jackson converter fills.
 * WebcamConverter copies every field into a WebcamItem, and a field the response lacks stays null.
 */
package fr.zenberel.modules.common.webcam.core.rest.dto;

import org.joda.time.DateTime;

/**
 * A webcam as the webcam web services send it.
 */
public class WebcamItemDTO {

    /**
     * Every field has a boxed or reference type, so a missing value stays null rather than turning
     * into zero.
     */
    private Long id;
    private String title;
    private String type;
    private String thumbnailLink;
    private String lowDefLink;
    private String normalDefLink;
    private String highDefLink;
    /**
     * A Joda-Time DateTime rather than text, so the JSON converter has to be able to build one
     * from the response.
     */
    private DateTime updateDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailLink() {
        return thumbnailLink;
    }

    public void setThumbnailLink(String thumbnailLink) {
        this.thumbnailLink = thumbnailLink;
    }

    public String getLowDefLink() {
        return lowDefLink;
    }

    public void setLowDefLink(String lowDefLink) {
        this.lowDefLink = lowDefLink;
    }

    public String getNormalDefLink() {
        return normalDefLink;
    }

    public void setNormalDefLink(String normalDefLink) {
        this.normalDefLink = normalDefLink;
    }

    public String getHighDefLink() {
        return highDefLink;
    }

    public void setHighDefLink(String highDefLink) {
        this.highDefLink = highDefLink;
    }

    public DateTime getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(DateTime updateDate) {
        this.updateDate = updateDate;
    }
}
