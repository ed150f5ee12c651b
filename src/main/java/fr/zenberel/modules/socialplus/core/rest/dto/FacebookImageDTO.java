/*
 * Read-only holder: only url is mapped, and it stays null when absent.
 */
package fr.zenberel.modules.socialplus.core.rest.dto;

/**
 * The address of a Facebook picture at the size asked for.
 */
public class FacebookImageDTO {

    private String url;

    public String getUrl() {
        return url;
    }
}
