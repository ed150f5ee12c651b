/*
 * Keeps only the items array of the answer; getItems returns it as read, or null if it was never
 * set.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import java.util.List;

/**
 * The YouTube Data API's answer to a list request (playlists, playlistItems, videos): its items.
 */
public class YoutubeResultDTO {

    private List<YoutubeItemDTO> items;

    public List<YoutubeItemDTO> getItems() {
        return items;
    }
}
