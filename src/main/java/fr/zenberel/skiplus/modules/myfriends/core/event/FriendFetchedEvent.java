/*
 * Carries a fetched list of friends as a cacheable event. The no-argument constructor leaves the
 * list null.
 */
package fr.zenberel.skiplus.modules.myfriends.core.event;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.List;

public class FriendFetchedEvent extends CacheableEvent {

    private List<Friend> friends;

    public FriendFetchedEvent() {
    }

    public FriendFetchedEvent(final List<Friend> friends) {
        this.friends = friends;
    }

    public List<Friend> getFriends() {
        return friends;
    }
}
