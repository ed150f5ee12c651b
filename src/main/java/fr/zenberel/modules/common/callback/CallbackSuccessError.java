package fr.zenberel.modules.common.callback;

/**
 * Callback that allows to know if an operation succeeded or failed
 */
public interface CallbackSuccessError {

    /**
     * Reports the outcome of an operation; isValid and exception are boxed or reference types and
     * either may be null.
     */
    void done(Boolean isValid, Exception exception);
}
