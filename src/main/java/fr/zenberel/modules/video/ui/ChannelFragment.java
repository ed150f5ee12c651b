/*
 * Shows the playlists of one channel on the platform named by the plateforme argument, either
 * YouTube or Dailymotion. Once the views exist, it starts an asynchronous channel fetch through
 * VideoManager. The CacheCallback methods then either replace the adapter contents or end loading
 * with an error Toast. The refresh hooks instead reload the list synchronously through
 * loadPlaylists or loadDaylimotionPlaylist. Tapping a playlist records an analytics event and
 * opens PlaylistFragment for the same platform and playlist id.
 */
package fr.zenberel.modules.video.ui;

import android.widget.Toast;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.ChannelFetchedEvent;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Playlist;
import fr.zenberel.modules.video.ui.adapter.ChannelAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

@EFragment
public class ChannelFragment extends BaseListFragment<Playlist> implements CacheManager.CacheCallback<ChannelFetchedEvent> {
    /**
     * Comes from the fragment arguments and is passed unchanged to every VideoManager call.
     */
    @FragmentArg
    String channelId;
    /**
     * Only "youtube" or "dailymotion" start a fetch. Any other value, null included, fetches
     * nothing and leaves the loading state on.
     */
    @FragmentArg
    String plateforme;
    @Bean
    ChannelAdapter adapter;

    @Bean
    VideoManager videoManager;

    @AfterViews
    void afterViews() {
        // Set before any fetch so VideoManager works against this fragment's source. sourceId is
        // an inherited argument field.
        videoManager.setSourceId(sourceId);
        setLoadingState(true);
        // The adapter is attached before the fetch starts, so the later replaceAll updates a list
        // that is already on screen.
        listView.setAdapter(adapter);
        Logger.debug("plateforme " + plateforme);
        // The two checks are separate ifs, but the values are distinct, so at most one fetch
        // starts.
        if ("youtube".equals(plateforme)) {
            Logger.debug("retrieveData youtube " + channelId);
            videoManager.retrieveYoutubeChannelInfos(channelId, this);
        }
        if ("dailymotion".equals(plateforme)) {
            Logger.debug("retrieveData dailymotion " + channelId);
            videoManager.retrieveDaylimotionChannelInfos(channelId, this);
        }
    }

    @Override
    protected String getTitle() {
        // A non-empty title passed in the arguments takes precedence; otherwise the default
        // channel title string is used.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.video_channel_title);
    }

    @ItemClick
    @Override
    protected void listViewItemClicked(Playlist item) {

        HashMap<String, String> eventData = new HashMap<String, String>();
        eventData.put("Chaine", item.getTitle());
        analyticsHelper.event("Vidéo Chaine", "click", eventData);
        // Passes the platform along so the playlist screen calls the same service as this one.
        startFragment(PlaylistFragment_.builder().plateforme(plateforme).playlistId(item.getId()));
    }

    /**
     * Returns null when the platform is unknown or the load throws RestException. That failure is
     * only logged, so onRefreshFinished skips the adapter update and the current list stays.
     */
    @Override
    protected Object onRefreshStarted() {
        List<Playlist> result = null;
        setLoadingState(true);
        try {
            if ("youtube".equals(plateforme)) {
                result = videoManager.loadPlaylists(channelId);
            } else if ("dailymotion".equals(plateforme)) {
                result = videoManager.loadDaylimotionPlaylist(channelId);
            }

        } catch (RestException e) {
            Logger.error("Cannot refresh Playlist list", e);
        }

        return result;
    }

    @Override
    protected void onRefreshFinished(Object data) {
        setLoadingState(false);
        if (data != null) {
            // Unchecked cast: data is whatever onRefreshStarted returned, a List<Playlist> or
            // null.
            List<Playlist> dataConverted = (List<Playlist>) data;
            updateAdapter(dataConverted);
        }
    }

    private void updateAdapter(List<Playlist> data) {
        adapter.replaceAll(data);
    }

    @UiThread
    @Override
    public void onRetrieveData(ChannelFetchedEvent object, boolean wasInCache) {
        Logger.debug("onRetrieveData " + object.getPlaylists());
        Logger.debug("onRetrieveData " + object.getPlaylists().size());
        List<Playlist> playlists = object.getPlaylists();
        updateAdapter(playlists);
        setLoadingState(false);
    }

    @UiThread
    @Override
    public void onDataNotRetrieved(Exception exception) {
        setLoadingState(false);
        Logger.error("Couldn't retrieve channel youtube data", exception);
        Toast.makeText(getActivity(), R.string.channelFragment_error_cantRetrieveData, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onResume() {
        super.onResume();
        analyticsHelper.pageViewed("Vidéo listing chaines");
    }
}
