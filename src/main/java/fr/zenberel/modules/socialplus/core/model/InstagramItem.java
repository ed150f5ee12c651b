/*
 * Adds Instagram likes and leading comments to the shared Item fields. Both lists start empty, so
 * a fresh item can be read without null checks. InstagramComment is serializable as well, which
 * keeps a whole item serializable along with its comments.
 */
package fr.zenberel.modules.socialplus.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An Instagram media: also who liked it and the first comments the feed carries (empty, not null,
 * when it carries none).
 */
public class InstagramItem extends Item {

    /**
     * The setters below store the given list itself, not a copy, so later changes by the caller
     * show through, and passing null replaces the empty default.
     */
    private List<String> likesUsernames = new ArrayList<>();
    private List<InstagramComment> comments = new ArrayList<>();

    public List<String> getLikesUsernames() {
        return likesUsernames;
    }

    public void setLikesUsernames(List<String> likesUsernames) {
        this.likesUsernames = likesUsernames;
    }

    public List<InstagramComment> getComments() {
        return comments;
    }

    public void setComments(List<InstagramComment> comments) {
        this.comments = comments;
    }

    /**
     * Must stay Serializable: InstagramItem is serialized together with the comments in its list.
     */
    public static class InstagramComment implements Serializable {

        private String username;
        private String message;

        /**
         * Leaves username and message null.
         */
        public InstagramComment() {
        }

        public InstagramComment(String username, String message) {
            this.username = username;
            this.message = message;
        }

        public String getUsername() {
            return username;
        }

        public String getMessage() {
            return message;
        }
    }
}
