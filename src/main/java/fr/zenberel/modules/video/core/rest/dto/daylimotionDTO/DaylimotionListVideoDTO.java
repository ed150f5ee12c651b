/*
 * Same shape as the playlist page: getList returns the list array as read, or null if it was never
 * set.
 */
package fr.zenberel.modules.video.core.rest.dto.daylimotionDTO;

import java.util.List;

/**
 * A page of Dailymotion videos: the API's answer to /playlist/{id}/videos.
 */
public class DaylimotionListVideoDTO {

    private List<DaylimotionVideoDTO> list;

    public List<DaylimotionVideoDTO> getList() {
        return list;
    }
}
