/*
 * Read-only; id and name are mapped by their own names and are null when absent.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The page or person who wrote a Facebook post or comment.
 */
public class FacebookPersonDTO {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
