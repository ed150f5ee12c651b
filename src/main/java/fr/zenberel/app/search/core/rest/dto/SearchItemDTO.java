/*
 * A read-only holder with no setters, so only reflection can fill its private fields. The values
 * in args are untyped Objects, and the caller must cast "title".
 */
package fr.zenberel.app.search.core.rest.dto;

import java.util.Map;

/**
 * A search result as the web service sends it: the article's id, its model as subType (SIMPLE,
 * PDF, COMPLEXE) and its attributes, among them its "title".
 */
public class SearchItemDTO {

    private Long id;
    private String subType;
    private Map<String, Object> args;

    public Long getId() {
        return id;
    }

    public String getSubType() {
        return subType;
    }

    public Map<String, Object> getArgs() {
        return args;
    }
}
