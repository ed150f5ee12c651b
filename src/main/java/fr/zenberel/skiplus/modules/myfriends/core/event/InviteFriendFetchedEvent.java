/*
 * Carries the outcome of a friend invitation as an event that extends CacheableEvent, so the
 * result can travel on the same path as other cacheable events.
 */
package fr.zenberel.skiplus.modules.myfriends.core.event;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.InviteFriendResult;

public class InviteFriendFetchedEvent extends CacheableEvent {

    private InviteFriendResult result;

    /**
     * The no-argument constructor leaves result null until setResult is called.
     */
    public InviteFriendFetchedEvent() {
    }

    public InviteFriendFetchedEvent(final InviteFriendResult result) {
        this.result = result;
    }

    public InviteFriendResult getResult() {
        return result;
    }

    public void setResult(final InviteFriendResult result) {
        this.result = result;
    }
}
