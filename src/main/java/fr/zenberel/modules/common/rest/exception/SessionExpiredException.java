/*
 * Built only with a message and a cause, both handed straight to KnownRestException.
 */
package fr.zenberel.modules.common.rest.exception;

/**
 * The web service answered that the user's session has expired (status 1001).
 */
public class SessionExpiredException extends KnownRestException {

    public SessionExpiredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
