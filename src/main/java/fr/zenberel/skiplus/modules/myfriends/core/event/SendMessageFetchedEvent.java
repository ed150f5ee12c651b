/*
 * Carries the outcome of sending a message as an event that extends CacheableEvent, so the result
 * can travel on the same path as other cacheable events.
 */
package fr.zenberel.skiplus.modules.myfriends.core.event;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.SendMessageResult;

public class SendMessageFetchedEvent extends CacheableEvent {

    private SendMessageResult result;

    /**
     * The no-argument constructor leaves result null until setResult is called.
     */
    public SendMessageFetchedEvent() {
    }

    public SendMessageFetchedEvent(final SendMessageResult result) {
        this.result = result;
    }

    public SendMessageResult getResult() {
        return result;
    }

    public void setResult(final SendMessageResult result) {
        this.result = result;
    }
}
