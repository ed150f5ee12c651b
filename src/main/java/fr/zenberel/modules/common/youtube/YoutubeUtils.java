/*
 * Pulls the video id out of a YouTube link with one precompiled pattern, searched anywhere in the
 * given string.
 */
package fr.zenberel.modules.common.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * YouTube links.
 */
public class YoutubeUtils {

    /** youtu.be/ID, youtube.com/watch?...v=ID, youtube.com/embed/ID or youtube.com/v/ID */
    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/(?:watch\\?(?:[^#]*&)?v=|embed/|v/))([A-Za-z0-9_-]{11})");

    /**
     * Static helper only, so it is never instantiated.
     */
    private YoutubeUtils() {
    }

    /**
     * @return the id of the video a YouTube link points to, or null when the link is no YouTube
     *         video link
     */
    public static String extractYoutubeIdFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = VIDEO_ID.matcher(url);
        // find() scans the whole string, so a scheme, a host prefix or trailing parameters don't
        // matter; group 1 is the 11-character id, and a string with no match gives null.
        return matcher.find() ? matcher.group(1) : null;
    }
}
