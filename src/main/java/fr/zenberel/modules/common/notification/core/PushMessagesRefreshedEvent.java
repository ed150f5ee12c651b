package fr.zenberel.modules.common.notification.core;

/**
 * Posted on the EventBus once the push messages have been fetched again.
 */
public class PushMessagesRefreshedEvent {
}
