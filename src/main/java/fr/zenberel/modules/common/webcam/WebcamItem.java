/*
 * Holds one webcam as the app uses it. WebcamConverter builds it from the service's DTO, and
 * WebcamFetchedEvent carries it. It is Serializable, and Joda-Time's DateTime is too, so the whole
 * item can be serialized. The id, title, type and update date are fixed when the item is built.
 * The four picture links can be replaced afterwards through their setters, and every holder of the
 * item then sees the new link.
 */
package fr.zenberel.modules.common.webcam;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * A webcam: its title, its type (a WebcamType name, or LIVECAM) and the links of its picture in
 * several sizes, from the thumbnail to the high definition.
 */
public class WebcamItem implements Serializable {

    /**
     * Boxed, and copied unchecked from the DTO, so it may be null.
     */
    private final Long id;
    private final String title;
    private final String type;
    /**
     * The link fields are the only mutable state of an item.
     */
    private String thumbnailLink;
    private String lowDefLink;
    private String normalDefLink;
    private String highDefLink;
    private final DateTime updateDate;

    public WebcamItem(Long id, String title, String type, String thumbnailLink, String lowDefLink, String normalDefLink,
            String highDefLink, DateTime updateDate) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.thumbnailLink = thumbnailLink;
        this.lowDefLink = lowDefLink;
        this.normalDefLink = normalDefLink;
        this.highDefLink = highDefLink;
        this.updateDate = updateDate;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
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

    /** When the picture was last taken; null when unknown. */
    public DateTime getUpdateDate() {
        return updateDate;
    }
}
