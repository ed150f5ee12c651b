/*
 * Carries a list of playlists as a CacheableEvent, so the same object can be cached and handed
 * back later. The list is stored as given, not copied.
 */
package fr.zenberel.modules.video.core;

import fr.zenberel.modules.common.cache.CacheableEvent;
import fr.zenberel.modules.video.core.model.Playlist;

import java.util.List;

/**
 * The playlists of a channel, fetched from the video platform or the cache.
 */
public class ChannelFetchedEvent extends CacheableEvent {

    private List<Playlist> playlists;

    public ChannelFetchedEvent(List<Playlist> playlists) {
        this.playlists = playlists;
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }
}
