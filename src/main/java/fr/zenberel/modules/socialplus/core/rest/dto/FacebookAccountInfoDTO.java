/*
 * Nothing in the class sets the fields; they stay null or 0 until the JSON is mapped onto them.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A Facebook page as the social network proxy sends it: its id, name and number of likes.
 */
public class FacebookAccountInfoDTO {

    private String id;
    private String name;
    private long likes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getLikes() {
        return likes;
    }
}
