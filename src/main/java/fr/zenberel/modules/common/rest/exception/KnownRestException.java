/*
 * Exception for REST errors that have a known meaning, with fixed codes: 1000 generic, 1001
 * session expired, 1002 obsolete version. Each constructor only forwards its arguments to the
 * matching RestException constructor.
 */
package fr.zenberel.modules.common.rest.exception;

/**
 * Exceptions related to specific error messages.
 */
public class KnownRestException extends RestException {

    public static final int ERROR_GENERIC = 1000;
    public static final int ERROR_SESSION_EXPIRED = 1001;
    public static final int ERROR_OBSOLETE_VERSION = 1002;

    public KnownRestException() {
        super();
    }

    public KnownRestException(String detailMessage) {
        super(detailMessage);
    }

    public KnownRestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public KnownRestException(Throwable throwable) {
        super(throwable);
    }
}
