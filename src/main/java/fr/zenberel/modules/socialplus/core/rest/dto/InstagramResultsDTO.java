/*
 * List counterpart of InstagramResultDTO: getData returns the data array as the JSON mapper read
 * it, or null if it was never set, not an empty list.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.util.List;

/**
 * A list answer of the Instagram API, passed on by the proxy: {"data": [...]}
 */
public class InstagramResultsDTO<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
