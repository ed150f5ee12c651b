/*
 * An immutable event payload holding a message id and its category id, both set once at
 * construction.
 */
package fr.zenberel.modules.common.notification.core;

/**
 * Posted on the EventBus when a push message arrives on the device.
 */
public class PushMessageReceivedEvent {

    private final Long id;
    private final Long categoryId;

    public PushMessageReceivedEvent(Long id, Long categoryId) {
        this.id = id;
        this.categoryId = categoryId;
    }
}
