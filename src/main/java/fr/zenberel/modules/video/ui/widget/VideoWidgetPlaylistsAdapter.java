/*
 * Playlist widget: once layout finishes, it fetches a YouTube playlist by id and passes its videos
 * to the base slideshow. plateforme is not used here, and failed thumbnails are not replaced,
 * because the base class's fallback applies only to the channel widget. A failed fetch empties the
 * widget.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.PlaylistFetchedEvent;
import fr.zenberel.modules.video.core.model.Video;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoWidgetPlaylistsAdapter extends VideoWidgetAdapter
                                    implements CacheManager.CacheCallback<PlaylistFetchedEvent> {

    public VideoWidgetPlaylistsAdapter(Context context) {
        super(context);
    }

    /**
     * The source id is set first, and this adapter is the callback for the playlist result.
     */
    @Override
    public void onLayoutFinished(WidgetHolder holder) {
        videoManager.setSourceId(sourceId);
        videoManager.retrieveYoutubePlaylistInfos(id, this);
    }

    /**
     * The playlist's videos become the slideshow items, newest first, with cached and fresh
     * results treated alike.
     */
    @Override
    public void onRetrieveData(PlaylistFetchedEvent event, boolean fromCache) {
        List<Video> videos = event.getVideos();
        setListItems(videos);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        videoNotRetrieved(e);
    }
}
