/*
 * Same shape as ChannelFetchedEvent but for videos: a CacheableEvent that keeps the exact list it
 * was given and returns it.
 */
package fr.zenberel.modules.video.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.video.core.model.Video;

import java.util.List;

/**
 * The videos of a playlist, fetched from the video platform or the cache.
 */
public class PlaylistFetchedEvent extends CacheableEvent {

    private List<Video> videos;

    public PlaylistFetchedEvent(List<Video> videos) {
        this.videos = videos;
    }

    public List<Video> getVideos() {
        return videos;
    }
}
