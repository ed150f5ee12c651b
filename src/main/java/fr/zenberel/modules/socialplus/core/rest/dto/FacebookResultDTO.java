/*
 * Generic wrapper: the caller chooses T, and data is null when the answer has none.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A single answer of the Facebook Graph API, passed on by the proxy: {"data": {...}}
 */
public class FacebookResultDTO<T> {

    private T data;

    public T getData() {
        return data;
    }
}
