/*
 * Adds Twitter-only fields to the shared Item fields; both counts read 0 when never set.
 */
package fr.zenberel.modules.socialplus.core.model;

/**
 * A tweet: also the account's screen name and its retweet and favourite counts.
 */
public class TwitterItem extends Item {

    /**
     * The screen name, kept apart from Item's from.
     */
    private String username;
    private int retweetCount;
    private int favoriteCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public void setRetweetCount(int retweetCount) {
        this.retweetCount = retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount) {
        this.favoriteCount = favoriteCount;
    }
}
