/*
 * Adds three Facebook-only strings to the shared Item fields. All three are null until set, and
 * the class keeps Item's serializability because they are plain strings.
 */
package fr.zenberel.modules.socialplus.core.model;

/**
 * A Facebook post: also the id of the object it shows (whose picture replaces the post's), the
 * poster's id (for the poster's picture) and the kind of post.
 */
public class FacebookItem extends Item {

    /**
     * Null when the post shows no object, in which case the post's own picture stays.
     */
    private String objectId;
    private String fromId;
    private String action;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
