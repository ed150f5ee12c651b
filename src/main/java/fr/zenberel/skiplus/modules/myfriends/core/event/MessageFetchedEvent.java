package fr.zenberel.skiplus.modules.myfriends.core.event;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.skiplus.modules.myfriends.core.model.Message;

import java.util.List;

/**
 * Carries a fetched list of messages as a cacheable event. The no-argument constructor leaves the
 * list null.
 */
public class MessageFetchedEvent extends CacheableEvent {

    private List<Message> messages;

    public MessageFetchedEvent() {
    }

    public MessageFetchedEvent(final List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
