/*
 * Shows the videos of one playlist, fetched through VideoManager for the platform named by
 * plateforme. Setup starts an asynchronous fetch whose CacheCallback result replaces the adapter
 * contents. The refresh hooks reload the list synchronously with loadVideos or
 * loadDaylimotionVideos. A tap records analytics, then opens a Dailymotion video's URL in a
 * WebViewFragment and any other video in the YouTube player activity by its video id.
 */
package fr.zenberel.modules.video.ui;

import android.widget.Toast;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.video.R;
import fr.zenberel.modules.video.core.PlaylistFetchedEvent;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Video;
import fr.zenberel.modules.video.ui.adapter.PlaylistAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

/**
 * The layout is looked up by the resource name common_list_fragment rather than by an R constant.
 */
@EFragment(resName =  "common_list_fragment")
public class PlaylistFragment extends BaseListFragment<Video> implements CacheManager.CacheCallback<PlaylistFetchedEvent> {
    @Bean
    PlaylistAdapter adapter;

    /**
     * Only "youtube" or "dailymotion" start a fetch. Any other value, null included, leaves the
     * loading state on with an empty list.
     */
    @FragmentArg
    String plateforme;

    /**
     * ChannelFragment fills this with the id of the tapped playlist.
     */
    @FragmentArg
    String playlistId;

    @Bean
    VideoManager videoManager;

    @AfterViews
    void afterViews() {
        // Set before fetching so VideoManager uses this fragment's source, as on the channel
        // screen.
        videoManager.setSourceId(sourceId);
        setLoadingState(true);
        // The adapter is attached first so the callback's replaceAll updates a list already on
        // screen.
        listView.setAdapter(adapter);
        Logger.debug("plateforme " + plateforme);
        if ("youtube".equals(plateforme)) {
            Logger.debug("retrieve youtube " + playlistId);
            videoManager.retrieveYoutubePlaylistInfos(playlistId, this);
        }

        if ("dailymotion".equals(plateforme)) {
            Logger.debug("retrieve dailymotion " + playlistId);
            videoManager.retrieveDaylimotionPlaylistInfos(playlistId, this);
        }
    }

    @Override
    protected String getTitle() {
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.video_playlist_title);
    }

    @ItemClick
    @Override
    protected void listViewItemClicked(Video item) {
        HashMap<String, String> eventData = new HashMap<String, String>();
        // Stores the video title under the "Chaine" key, the same key the channel screen uses for
        // playlist titles.
        eventData.put("Chaine", item.getTitle());
        analyticsHelper.event("Vidéo", "click", eventData);
        analyticsHelper.pageViewed("Vidéo");
        // Chooses by the video's own platform, not by this fragment's plateforme field. Anything
        // other than "dailymotion", null included, goes to the YouTube player with getVideoId.
        if ("dailymotion".equals(item.getPlateforme())) {
            startFragment(WebViewFragment_.builder().notificationItem(false).url(item.getURL()));
        } else {
            VideoYoutubeActivity_.intent(getActivity()).videoId(item.getVideoId()).start();
        }
    }

    /**
     * Returns null when the platform is unknown or the load throws RestException. The error is
     * only logged, and onRefreshFinished then keeps the list as it is.
     */
    @Override
    protected Object onRefreshStarted() {
        List<Video> result = null;
        setLoadingState(true);
        try {
            if ("youtube".equals(plateforme)) {
                result = videoManager.loadVideos(playlistId);
            } else if ("dailymotion".equals(plateforme)) {
                result = videoManager.loadDaylimotionVideos(playlistId);
            }

        } catch (RestException e) {
            Logger.error("Cannot refresh Video list", e);
        }

        return result;
    }

    @Override
    protected void onRefreshFinished(Object data) {
        setLoadingState(false);
        if (data != null) {
            // Unchecked cast: data is whatever onRefreshStarted returned, a List<Video> or null.
            List<Video> dataConverted = (List<Video>) data;
            updateAdapter(dataConverted);
        }
    }

    private void updateAdapter(List<Video> data) {
        adapter.replaceAll(data);
    }

    @UiThread
    @Override
    public void onRetrieveData(PlaylistFetchedEvent object, boolean wasInCache) {
        Logger.debug("onRetrieveData " + object.getVideos());
        Logger.debug("onRetrieveData " + object.getVideos().size());
        updateAdapter(object.getVideos());
        setLoadingState(false);
    }


    @Override
    public void onDataNotRetrieved(Exception exception) {
        // Stops loading, logs the error and shows a long Toast, keeping whatever list is already
        // on screen.
        setLoadingState(false);
        Logger.error("Couldn't retrieve channel youtube data", exception);
        Toast.makeText(getActivity(), R.string.channelFragment_error_cantRetrieveData, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        // Records the video listing page view on every resume.
        super.onResume();
        analyticsHelper.pageViewed("Vidéo listing videos");
    }
}
