/*
 * Checked exception, so every caller of a web service must catch or declare it. Its four
 * constructors only pass their arguments on to Exception.
 */
package fr.zenberel.modules.common.rest.exception;

/**
 * A web service call that failed; the message is meant for the user.
 */
public class RestException extends Exception {

    public RestException() {
        super();
    }

    public RestException(String detailMessage) {
        super(detailMessage);
    }

    public RestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RestException(Throwable throwable) {
        super(throwable);
    }
}
