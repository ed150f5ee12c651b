/*
 * Generic wrapper: the caller chooses T, and data is null, not empty, when the key is missing.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import java.util.List;

/**
 * A list answer of the Facebook Graph API, passed on by the proxy: {"data": [...]}
 */
public class FacebookResultsDTO<T> {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
