/*
 * Video model that adds a platform video id and a duration to the Item fields, and builds an embed
 * URL from the id and platform label.
 */
package fr.zenberel.modules.video.core.model;

import fr.zenberel.modules.video.core.VideoManager;

import java.io.Serializable;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class Video extends Item implements Serializable {

    private String videoId;
    /**
     * Starts at Period.ZERO, so a video not matched by the YouTube duration lookup reports zero
     * rather than null; the full constructor can still set null.
     */
    private Period duration = Period.ZERO;

    public Video() { }

    public Video(String id, String title, String description, DateTime publishedDate, Map<Thumbnail.Quality, Thumbnail> thumbnails, String plateforme, String videoId, Period duration){
       super(id,title,description,publishedDate,thumbnails,plateforme);
       this.videoId = videoId;
       this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public Period getDuration() {
        return duration;
    }

    public void setDuration(Period duration) {
        this.duration = duration;
    }

    public String getURL(){
        return VideoManager.PLATEFORME_LABEL_DAYLIMOTION.equals(getPlateforme()) ? "http://www.dailymotion.com/embed/video/" + videoId : "https://www.youtube.com/v/"+videoId;
    }
}
