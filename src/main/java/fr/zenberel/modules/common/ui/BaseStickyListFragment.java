/*
 * Base for fragments showing a StickyListHeadersListView with pull-to-refresh. Subclasses supply
 * the loading work through onRefreshStarted and the view update through onRefreshFinished.
 * onRefresh runs the load on a background thread and posts the spinner on and off around it. A
 * loading-state listener hides the empty view while loading and shows noData afterwards, looking
 * it up lazily when binding left it null.
 */
package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@EFragment
public abstract class BaseStickyListFragment<E> extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener{

    @ViewById
    protected StickyListHeadersListView stickyList;
    @ViewById
    protected ProgressBar listProgressBar;
    /**
     * May be null when the layout has no noData view; the loading listener then retries the lookup
     * each time loading ends.
     */
    @ViewById
    protected RelativeLayout noData;
    @ViewById
    protected FrameLayout optionalHeader;
    @ViewById
    protected FrameLayout optionalFooter;

    @ViewById
    protected SwipeRefreshLayout swipe;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setOnLoadingStateChangedListener(new onLoadingStateChanged() {
            @Override
            public void onLoadingSateChange(boolean isLoading) {
                if (isLoading) {
                    // Clearing the empty view while loading keeps the no-data view from showing
                    // over a list that is still empty only because results have not arrived.
                    stickyList.setEmptyView(null);
                } else if (noData != null) {
                    stickyList.setEmptyView(noData);
                } else {
                    if (getView() != null) {
                        // Falls back to a direct lookup; if the root view is gone or has no
                        // noData, no empty view is set this time.
                        noData = ((RelativeLayout) getView().findViewById(R.id.noData));
                        if (noData != null) {
                            stickyList.setEmptyView(noData);
                        }
                    }
                }
            }
        });

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.common_sticky_list_fragment,
                container, false);
    }

    /**
     * Initialization of the SwipeRefreshLayout.
     */
    @AfterViews
    protected void configureSwipeRefreshLayout() {
        PullToRefreshHelper.configurePullToRefresh(swipe, this);
    }

    /**
     * Used to enable/disable Swipe to Refresh Layout
     * @param enabled
     */
    protected void setEnabledSwipeRefreshLayout(boolean enabled){
        swipe.setEnabled(enabled);
    }

    /**
     * Called when list item is clicked.
     *
     * @param element clicked
     */
    protected abstract void stickyListItemClicked(E element);


    /**
     * Called in background when pull to refresh action is started.
     *
     * @return the loaded data, passed to onRefreshFinished
     */
    protected abstract Object onRefreshStarted();

    /**
     * Called on the UI thread when refresh has finished, in order to update views.
     *
     * @param data
     */
    @UiThread
    protected void onRefreshFinished(Object data) {
    }

    @Override
    @Background
    public void onRefresh() {

        // As a @UiThread method, this call is posted instead of run here, so the spinner and the
        // disabled gesture appear shortly after the load begins.
        setRefreshingState(true);

        Object data = onRefreshStarted();

        // The pull gesture stays disabled for the whole load, so a second pull cannot start an
        // overlapping refresh; it is enabled again here once the load returns.
        setRefreshingState(false);

        // Posted after the refreshing-off update, so by the time onRefreshFinished runs on the UI
        // thread the spinner has already stopped.
        onRefreshFinished(data);

    }

    @UiThread
    protected void setRefreshingState(boolean isRefreshing) {
        swipe.setRefreshing(isRefreshing);
        // Passing !isRefreshing keeps the gesture off while the spinner shows and turns it back on
        // when the spinner stops.
        setEnabledSwipeRefreshLayout(!isRefreshing);
    }

}
