/*
 * Wraps one post's comment list in a CacheableEvent so it can be passed around and cached as a
 * single object.
 */
package fr.zenberel.modules.socialplus.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.socialplus.core.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * Cacheable event that carries the comments of one post.
 */
public class NetwokCommentsFetchedEvent extends CacheableEvent {

    private List<Comment> comments;

    /**
     * Leaves comments null, so getComments returns null on an event built this way.
     */
    public NetwokCommentsFetchedEvent() {
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach the event; a null list
     * throws.
     */
    public NetwokCommentsFetchedEvent(List<Comment> comments) {
        this.comments = new ArrayList<Comment>(comments);
    }

    public List<Comment> getComments() {
        return comments;
    }
}
