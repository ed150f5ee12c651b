package fr.zenberel.modules.common.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.ThreadUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * List screen with pull-to-refresh: loading runs in the background and the empty view is hidden
 * while loading.
 */
@EFragment
public abstract class BaseListFragment<E> extends AbstractModuleFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById
    protected ListView listView;

    @ViewById
    protected SwipeRefreshLayout swipe;

    /**
     * NoData can be null if not present in layout.
     */
    @ViewById
    protected ViewGroup noData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_fragment, container, false);
    }

    /**
     * Initialization of the SwipeRefreshLayout.
     */
    @AfterViews
    protected void configureSwipeRefreshLayout() {
        PullToRefreshHelper.configurePullToRefresh(swipe, this);
        // Tie the empty view to the loading state so the "no data" view never appears while
        // content is still loading.
        setOnLoadingStateChangedListener(new onLoadingStateChanged() {
            @Override
            public void onLoadingSateChange(boolean isLoading) {
                computeEmptyView(isLoading);
            }
        });
    }

    public void computeEmptyView(final boolean isLoading) {
        // The 200 ms delay lets pending adapter updates land before the empty view is chosen; the
        // work itself still runs on the UI thread, in the order the states came (one serial: two
        // delayed runs on two threads could post the end of a fast failure before its start).
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // While loading, no empty view is shown; afterwards noData is used if the
                        // layout has one, looked up lazily if the injected reference was null.
                        if (isLoading) {
                            listView.setEmptyView(null);
                        } else if (noData != null) {
                            listView.setEmptyView(noData);
                        } else {
                            if (getView() != null) {
                                noData = ((ViewGroup) getView().findViewById(R.id.noData));
                                if (noData != null) {
                                    listView.setEmptyView(noData);
                                }
                            }
                        }
                    }
                });
            }
        }, "", 200, "emptyView");
    }

    /**
     * Used to enable/disable Swipe to Refresh Layout
     * @param enabled
     */
    protected void setEnabledSwipeRefreshLayout(boolean enabled){
        if (swipe != null) {
            swipe.setEnabled(enabled);
        }
    }

    /**
     * Called when list item is clicked.
     *
     * @param element clicked
     */
    protected abstract void listViewItemClicked(E element);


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

        // Runs on a background thread; the state changes are posted to the UI thread, so
        // onRefreshStarted must not touch views.
        setRefreshingState(true);

        Object data = onRefreshStarted();

        // Swipe is disabled while refreshing so a second pull cannot start an overlapping refresh.
        setRefreshingState(false);

        onRefreshFinished(data);

    }

    @UiThread
    protected void setRefreshingState(boolean isRefreshing) {
        // Assumes swipe exists in the layout; unlike setEnabledSwipeRefreshLayout, this has no
        // null check.
        swipe.setRefreshing(isRefreshing);
        setEnabledSwipeRefreshLayout(!isRefreshing);
    }

}
