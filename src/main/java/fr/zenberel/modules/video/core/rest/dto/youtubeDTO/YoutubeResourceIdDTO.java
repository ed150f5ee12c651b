/*
 * Holds only the videoId read from JSON; it stays null when the answer has none.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

/**
 * What a playlist item points at: the id of the video to play.
 */
public class YoutubeResourceIdDTO {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
