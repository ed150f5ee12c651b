/*
 * Playlist model that adds a video count to the shared Item fields; equality still goes only by id
 * and class. The no-argument constructor leaves the inherited fields null and the count at zero.
 */
package fr.zenberel.modules.video.core.model;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;

public class Playlist extends Item implements Serializable {

    private int videosCount;

    public Playlist() { }

    public Playlist(String id, String title, String description, DateTime publishedDate, Map<Thumbnail.Quality, Thumbnail> thumbnails, String plateforme, int videosCount){
        super(id,title,description,publishedDate,thumbnails,plateforme);
        this.videosCount = videosCount;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(int videosCount) {
        this.videosCount = videosCount;
    }
}
