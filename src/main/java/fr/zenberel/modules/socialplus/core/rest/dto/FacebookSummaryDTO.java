/*
 * Maps Facebook's snake_case total_count to the totalCount field.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The summary of a Facebook comments or likes block.
 */
public class FacebookSummaryDTO {

    /**
     * An int, so a missing summary count reads 0.
     */
    @JsonProperty("total_count")
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
