/*
 * A mutable bean with a no-argument constructor and a getter and setter per field;
 * NotificationManager hands lists of it to NotificationConverter.fromCategoryDTOs.
 */
package fr.zenberel.modules.common.notification.core.dto;

/**
 * A push category as the push web service sends it: its id, title and picture URL.
 */
public class PushCategoryDTO {

    private Long id;
    private String title;
    private String picture;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
