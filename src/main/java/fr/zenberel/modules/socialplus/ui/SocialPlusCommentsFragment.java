/*
 * Lists the comments of one post. When the views are built, it shows the loading state and asks
 * SocialPlusManager for the comments with CACHE_THEN_ASYNC, passing this fragment as the callback.
 * A cached answer fills the adapter but leaves loading on, and a network answer replaces it and
 * ends loading. A pull-to-refresh calls loadNetworkComments directly and sends its result, an
 * event or an exception, through the same two callbacks.
 */
package fr.zenberel.modules.socialplus.ui;

import android.widget.Toast;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.NetwokCommentsFetchedEvent;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.Comment;
import fr.zenberel.modules.socialplus.core.model.Item;
import fr.zenberel.modules.socialplus.core.model.Network;
import fr.zenberel.modules.socialplus.ui.adapter.SocialPlusCommentsAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

/**
 * The comments of one post of a network's feed.
 */
@EFragment
public class SocialPlusCommentsFragment extends BaseListFragment<Comment> implements CacheManager.CacheCallback<NetwokCommentsFetchedEvent> {

    @FragmentArg
    Network network;

    @FragmentArg
    Item item;

    @Bean
    SocialPlusManager socialPlusManager;

    @Bean
    SocialPlusCommentsAdapter adapter;

    @AfterViews
    void initViews() {
        // Done before the retrieval below, so the manager holds this screen's source id when it
        // fetches.
        socialPlusManager.setSourceId(sourceId);
        listView.setAdapter(adapter);
        setLoadingState(true);
        // The two callbacks this triggers are @UiThread, so AndroidAnnotations runs them on the UI
        // thread whatever thread the manager answers from.
        socialPlusManager.retrieveComments(network, item, CacheStrategy.CACHE_THEN_ASYNC, this);
    }

    @UiThread
    @Override
    public void onRetrieveData(NetwokCommentsFetchedEvent event, boolean fromCache) {
        // A null event or null list leaves the shown comments as they were, but a network answer
        // still ends loading below.
        if (event != null && event.getComments() != null) {
            adapter.replaceAll(event.getComments());
        }
        // A cached answer keeps the spinner on until the network answer or an error arrives.
        if (!fromCache) {
            setLoadingState(false);
        }
    }

    @UiThread
    @Override
    public void onDataNotRetrieved(Exception e) {
        // item.getId() fills the %s, and the exception goes to the logger with it.
        Logger.error("Couldn't retrieve the comments of %s", e, item.getId());
        setLoadingState(false);
        showToast(R.string.socialplus_error_comments, Toast.LENGTH_LONG);
    }

    /** A comment has no page of its own. */
    @ItemClick
    @Override
    protected void listViewItemClicked(Comment comment) {
    }

    /**
     * Returns either the loaded event or the caught RestException as a plain Object, so
     * onRefreshFinished can tell them apart by type.
     */
    @Override
    protected Object onRefreshStarted() {
        try {
            return socialPlusManager.loadNetworkComments(network, item);
        } catch (RestException e) {
            return e;
        }
    }

    @UiThread
    @Override
    protected void onRefreshFinished(Object data) {
        // An exception becomes an error callback. Anything else is cast as a network answer with
        // fromCache false, so loading ends.
        if (data instanceof Exception) {
            onDataNotRetrieved((Exception) data);
        } else {
            onRetrieveData((NetwokCommentsFetchedEvent) data, false);
        }
    }

    @Override
    protected String getTitle() {
        // A title passed in by the opening screen wins; otherwise the default comments title is
        // used.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.socialplus_comments_title);
    }
}
