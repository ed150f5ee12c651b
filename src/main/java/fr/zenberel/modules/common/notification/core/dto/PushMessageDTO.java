/*
 * A mutable bean with a getter and setter per field, which NotificationConverter turns into
 * PushMessage. It has no read flag; that state lives only in PushMessage.
 */
package fr.zenberel.modules.common.notification.core.dto;

import java.util.Map;

import org.joda.time.DateTime;

/**
 * A push message as the push web service sends it. type, subType and args say what the message
 * opens (see DataModel); category is the id of its push category.
 */
public class PushMessageDTO {

    private Long id;
    /**
     * A Joda DateTime; PushMessage keeps its sent date in a DATE_TIME column.
     */
    private DateTime sentDate;
    /**
     * A bare category id, whereas PushMessage keeps both a categoryId and a PushCategory object.
     */
    private Long category;
    private String message;
    private String link;
    /**
     * Typed as any Map, while PushMessage stores a HashMap; PushMessage.hasDetail looks for an
     * "id" entry in its args.
     */
    private Map<String, String> args;
    private String type;
    private String subType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public DateTime getSentDate() {
        return sentDate;
    }

    public void setSentDate(DateTime sentDate) {
        this.sentDate = sentDate;
    }

    public Long getCategory() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Map<String, String> getArgs() {
        return args;
    }

    public void setArgs(Map<String, String> args) {
        this.args = args;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
