/*
 * Generic holder: the caller picks T, and getData returns the data field as the JSON mapper read
 * it, or null if it was never set.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * A single answer of the Instagram API, passed on by the proxy: {"data": {...}}
 */
public class InstagramResultDTO<T> {

    private T data;

    public T getData() {
        return data;
    }
}
