/*
 * Shows the posts of one network. When the views are built, it picks the adapter that matches the
 * network type and wires its comment, picture and link taps to open other screens. It then asks
 * SocialPlusManager for the items with CACHE_THEN_ASYNC, with this fragment as the callback.
 * Cached items show first, and loading ends with the network answer or an error. A refresh calls
 * loadNetworkItemsFetchedEvent directly and feeds its event or exception into the same callbacks.
 */
package fr.zenberel.modules.socialplus.ui;

import android.widget.Toast;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.ui.FullScreenImageFragment_;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.NetwokItemsFetchedEvent;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkAdapter;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkFacebookAdapter_;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkInstagramAdapter_;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusNetworkTwitterAdapter_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

/**
 * The feed of one network: its posts with their pictures, links and counts. A post's comments
 * (Facebook, Instagram) open their own list, a picture opens full screen, a link in the web view.
 */
@EFragment
public class SocialPlusNetworkFragment extends BaseListFragment<Item> implements CacheManager.CacheCallback<NetwokItemsFetchedEvent> {

    @FragmentArg
    Network network;

    @Bean
    SocialPlusManager socialPlusManager;

    /**
     * Raw type, because the concrete adapter is chosen in initViews from the network type; it is
     * null before then.
     */
    @SuppressWarnings("rawtypes")
    private SocialPlusNetworkAdapter adapter;

    @AfterViews
    @SuppressWarnings("unchecked")
    void initViews() {
        socialPlusManager.setSourceId(sourceId);
        // network must be set as a fragment argument before the views are built, since its type
        // decides which generated adapter is created.
        switch (network.getType()) {
            case FACEBOOK:
                adapter = SocialPlusNetworkFacebookAdapter_.getInstance_(getActivity());
                break;
            case INSTAGRAM:
                adapter = SocialPlusNetworkInstagramAdapter_.getInstance_(getActivity());
                break;
            // Every type other than FACEBOOK and INSTAGRAM lands here, so a new network type gets
            // the Twitter adapter unless a case is added.
            default:
                adapter = SocialPlusNetworkTwitterAdapter_.getInstance_(getActivity());
                break;
        }
        adapter.setOnCommentsButtonClickListener(new SocialPlusNetworkAdapter.OnCommentsButtonClickListener<Item>() {
            @Override
            public void onCommentsButtonClick(Item item) {
                // Opens the comments of the tapped post on the same network, passing this screen's
                // title on as its title.
                startFragment(SocialPlusCommentsFragment_.builder().network(network).item(item)
                        .overidedTitle(getTitle()));
            }
        });
        adapter.setOnPictureImageClickListener(new SocialPlusNetworkAdapter.OnPictureImageClickListener<Item>() {
            @Override
            public void onPictureImageClick(Item item) {
                // The picture opens full screen by its URL alone.
                startFragment(FullScreenImageFragment_.builder().url(item.getImageUrl()));
            }
        });
        adapter.setOnLinkClickListener(new LinkUtils.OnLinkClickListener() {
            @Override
            public void onLinkClick(String url) {
                // Links in a post open in the in-app web view fragment.
                startFragment(WebViewFragment_.builder().url(url));
            }
        });
        listView.setAdapter(adapter);
        setLoadingState(true);
        // The callbacks are @UiThread, so adapter updates happen on the UI thread even if the
        // manager answers from another thread.
        socialPlusManager.retrieveItems(network, CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @UiThread
    @Override
    @SuppressWarnings("unchecked")
    public void onRetrieveData(NetwokItemsFetchedEvent event, boolean fromCache) {
        // Unchecked because the adapter is raw; the items are handed over as they are.
        if (event != null && event.getItems() != null) {
            adapter.replaceAll(event.getItems());
        }
        // Only a network answer ends loading; a cached one leaves it on.
        if (!fromCache) {
            setLoadingState(false);
        }
    }

    @UiThread
    @Override
    public void onDataNotRetrieved(Exception e) {
        // The network type fills the %s, since a feed has no single id.
        Logger.error("Couldn't retrieve the feed of %s", e, network.getType());
        setLoadingState(false);
        showToast(R.string.socialplus_error_feed, Toast.LENGTH_LONG);
    }

    /** A post has no page of its own: its picture, links and comments button act. */
    @ItemClick
    @Override
    protected void listViewItemClicked(Item item) {
    }

    /**
     * Returns the event or the caught RestException as a plain Object, and onRefreshFinished sorts
     * them with instanceof.
     */
    @Override
    protected Object onRefreshStarted() {
        try {
            return socialPlusManager.loadNetworkItemsFetchedEvent(network);
        } catch (RestException e) {
            return e;
        }
    }

    @UiThread
    @Override
    protected void onRefreshFinished(Object data) {
        // An exception takes the error path; anything else is treated as a network answer with
        // fromCache false.
        if (data instanceof Exception) {
            onDataNotRetrieved((Exception) data);
        } else {
            onRetrieveData((NetwokItemsFetchedEvent) data, false);
        }
    }

    @Override
    protected String getTitle() {
        // Falls back to the general socialplus title, the same one the networks list uses.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.socialplus_title);
    }
}
