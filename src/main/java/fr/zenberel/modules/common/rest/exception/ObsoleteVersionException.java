/*
 * Signals a client version too old to be served; because it extends KnownRestException, any
 * handler for known errors also catches it, and each constructor simply forwards its arguments.
 */
package fr.zenberel.modules.common.rest.exception;

/**
 * Exception whenever client's version is too old to be used.
 */
public class ObsoleteVersionException extends KnownRestException {

    public ObsoleteVersionException() {
        super();
    }

    public ObsoleteVersionException(String detailMessage) {
        super(detailMessage);
    }

    public ObsoleteVersionException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ObsoleteVersionException(Throwable throwable) {
        super(throwable);
    }
}
