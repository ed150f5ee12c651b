/*
 * getList returns the list array as the JSON mapper read it, or null if it was never set.
 */
package fr.zenberel.modules.video.core.rest.dto.daylimotionDTO;

import java.util.List;

/**
 * A page of Dailymotion playlists: the API's answer to /user/{id}/playlists.
 */
public class DaylimotionListPlayListDTO {

    private List<DaylimotionPlaylistDTO> list;

    public List<DaylimotionPlaylistDTO> getList() {
        return list;
    }
}
