/*
 * Channel widget: once layout finishes, it fetches the channel's playlists from Dailymotion or
 * YouTube, depending on plateforme, and passes them to the base slideshow as items. A failed fetch
 * empties the widget. Because this class is the one the base class's instanceof check recognises,
 * its failed thumbnails fall back to a playlist's first video thumbnail.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.ChannelFetchedEvent;
import fr.zenberel.modules.video.core.model.Playlist;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class VideoWidgetChannelAdapter extends VideoWidgetAdapter implements CacheManager.CacheCallback<ChannelFetchedEvent> {

    public VideoWidgetChannelAdapter(Context context) {
        super(context);
    }

    /**
     * The source id is set on the manager before the fetch, and this adapter is passed as the
     * callback that receives the result.
     */
    @Override
    public void onLayoutFinished(WidgetHolder holder) {
        videoManager.setSourceId(sourceId);
        Logger.info("videoWidget call layout finished");
        if ("dailymotion".equals(plateforme)) {
            videoManager.retrieveDaylimotionChannelInfos(id, this);
        } else {
            videoManager.retrieveYoutubeChannelInfos(id, this);
        }
    }

    /**
     * Playlists go straight to setListItems, which sorts, trims and loads them; cached and fresh
     * results are handled the same way.
     */
    @Override
    public void onRetrieveData(ChannelFetchedEvent event, boolean fromCache) {
        List<Playlist> playlists = event.getPlaylists();
        setListItems(playlists);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        videoNotRetrieved(e);
    }
}
