/*
 * Plain holder read from the proxy's JSON and exposed only through getters; missing values stay
 * null, or 0 for likes.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A Twitter account as the social network proxy sends it: its id, name and number of followers.
 */
public class TwitterAccountDTO {

    private String id;
    private String name;
    /**
     * A long, so counts beyond the int range still fit.
     */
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
