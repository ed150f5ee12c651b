/*
 * Holds fields for either a playlist or a video. The field that doesn't apply keeps its default: 0
 * for itemCount, null for duration.
 */
package fr.zenberel.modules.video.core.rest.dto.youtubeDTO;

import org.joda.time.Period;

/**
 * The "contentDetails" part of an item: the number of videos of a playlist, the length of a video
 * (ISO 8601, e.g. PT4M13S).
 */
public class YoutubeContentDetailsDTO {

    private int itemCount;
    /**
     * A Joda Period keeps the parts as given, minutes and seconds, rather than a total count of
     * seconds.
     */
    private Period duration;

    public int getItemCount() {
        return itemCount;
    }

    public Period getDuration() {
        return duration;
    }
}
