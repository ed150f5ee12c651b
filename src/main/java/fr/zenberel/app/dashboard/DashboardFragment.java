/*
 * Hosts the dashboard grid and wires together the adapter, pull-to-refresh, the tutorial showcase,
 * analytics and an unread-notification badge in the options menu. A self-rescheduling refresh loop
 * calls the adapter's layout callback while the fragment is active; when a step fires while
 * paused, it sets reloadOnResume so that onResume restarts the loop. A pull gesture shows the
 * spinner and runs one non-repeating refresh, and the spinner is cleared when the adapter reports
 * that all widgets are refreshed. Push messages are reloaded off the UI thread, then the menu is
 * invalidated so the badge is redrawn. Widget clicks are logged and handed to the widget's module
 * factory.
 */
package fr.zenberel.app.dashboard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import fr.zenberel.app.R;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.PushMessageReceivedEvent;
import fr.zenberel.modules.common.notification.ui.fragment.NotificationCategoriesPagerFragment_;
import fr.zenberel.modules.common.pulltorefresh.PullToRefreshHelper;
import fr.zenberel.modules.common.utils.AnalyticsHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ShowcaseUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_dashboard)
@OptionsMenu(R.menu.menu_notification)
public class DashboardFragment extends AbstractModuleFragment implements DashboardView.OnWidgetClickListener, SwipeRefreshLayout.OnRefreshListener, DashboardAdapter.OnWidgetsRefreshedListener {

    /**
     * Delay given to refreshData for each step of the repeating refresh loop.
     */
    private static final int AUTO_REFRESH_DELAY = 900000;
    /**
     * Delay before the single refresh started by a pull gesture.
     */
    private static final int REFRESH_DELAY = 1000;
    @ViewById
    DashboardView dashboardGrid;

    @ViewById
    ScrollView dashboardContainer;

    @ViewById
    SwipeRefreshLayout swipeLayout;

    @OptionsMenuItem
    MenuItem menuNotification;

    @Bean
    DashboardAdapter dashboardAdapter;

    @Bean
    ShowcaseUtils showcaseUtils;

    @Bean
    NotificationManager notificationManager;

    @Bean
    AnalyticsHelper analyticsHelper;

    /**
     * Read by onCreateOptionsMenu; written by loadNewPushMessages, which runs off the UI thread.
     */
    private long notificationCount = 0l;

    /**
     * Static, so one listener is shared by every dashboard instance and outlives any single
     * fragment.
     */
    static OnWidgetClickedListener onWidgetClickedListener;

    /**
     * paused is set by onPause and onStop and cleared in onResume; reloadOnResume records that a
     * repeating refresh step was skipped while paused.
     */
    private boolean paused, reloadOnResume;
    private OnDashboardResumeListener onDashboardResumeListener;

    public static void setOnWidgetClickedListener(OnWidgetClickedListener listener) {
        onWidgetClickedListener = listener;
    }

    @AfterInject
    void configureAdapter() {
        // Runs after bean injection and before the views exist, so the adapter has its list before
        // the grid receives the adapter.
        dashboardAdapter.setWidgetHolders(Config.getInstance().getWidgetHolders());
        dashboardAdapter.setOnWidgetsRefreshedListener(this);
    }

    @AfterViews
    void configureViews() {
        analyticsHelper.sendScreenName("Dashboard");
        dashboardGrid.setAdapter(dashboardAdapter);
        dashboardGrid.setOnWidgetClickListener(this);

        // Show showcase
        showcaseUtils.showDashboardTutorial(getActivity(),
                this.getString(R.string.dashboard_tuto_title_1),
                this.getString(R.string.dashboard_tuto_text_1),
                this.getString(R.string.dashboard_tuto_title_2),
                this.getString(R.string.dashboard_tuto_text_2),
                dashboardGrid.getChildAt(0));


        PullToRefreshHelper.configurePullToRefresh(swipeLayout, this);

        // Starts the repeating loop; its first step runs after the full auto-refresh delay, not at
        // once.
        refreshData(AUTO_REFRESH_DELAY, true);
    }

    /**
     * Child widgets are told about the pause before the base fragment pauses and before paused is
     * set.
     */
    @Override
    public void onPause() {
        // Propagate dashboard's pause event
        propagateOnDashboardPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        analyticsHelper.pageViewed("Dashboard");
        analyticsHelper.event("Dashboard", "view");
        loadNewPushMessages();

        // Propagate dashboard's resume event
        propagateOnDashboardResume();

        if (onDashboardResumeListener != null) {
            Logger.debug("Trigger onDashboardResume");
            onDashboardResumeListener.onDashboardResume();
        }

        // A repeating step that was skipped while paused is replayed at once with autoRepeat,
        // which also restarts the loop.
        if (reloadOnResume) {
            refreshData(0, true);
            reloadOnResume = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        MenuItem item = menu.findItem(R.id.menuNotification);
        // A custom action view replaces the plain menu item so that a count can be shown over the
        // icon.
        View view = getLayoutInflater(null).inflate(R.layout.menu_notification, null, false);

        Logger.debug("onCreateOptionsMenu " + view);

        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        themeHelper.applyColorIdToImageView(R.color.color_navbar, icon);

        TextView count = (TextView) view.findViewById(R.id.count);

        // Counts below 9 show the digit and anything from 9 up shows "9+" (3 gives "3", 9 gives
        // "9+"); zero or less hides the badge.
        if (notificationCount > 0l) {
            count.setText(notificationCount < 9 ? String.valueOf(notificationCount) : "9+");
            count.setVisibility(View.VISIBLE);
        } else {
            count.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuNotification();
            }
        });
        item.setActionView(view);

    }

    @Override
    public boolean onBackPressed() {
        // Delegates to the activity and reports the back press as consumed.
        getActivity().onBackPressed();
        return true;
    }

    @Override
    protected String getTitle() {
        // overidedTitle wins when it is non-empty; otherwise the app name is used.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : (getString(R.string.app_name));
    }

    protected void menuNotification() {
        // Stops a second notification screen from being opened while one is already showing.
        if (!notificaitonFragementIsShowing) {
            analyticsHelper.event("Header", "click");
            closeNavigationDrawer();
            startFragment(NotificationCategoriesPagerFragment_.builder());
        }
    }

    public void onEvent(PushMessageReceivedEvent event) {
        Logger.info("Push received while dashboard is visible");
        loadNewPushMessages();
    }

    @Background
    void loadNewPushMessages() {
        notificationManager.retrievePushCategories();
        notificationManager.retrieveNewPushMessages();
        // Counted after both retrievals, so the badge includes the messages just fetched.
        notificationCount = notificationManager.countUnreadMessages();
        initNotificationIcon();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void initNotificationIcon() {
        // The fragment may have been detached while the background load ran, in which case
        // getActivity() returns null.
        if (getActivity() != null)
            getActivity().supportInvalidateOptionsMenu();
    }

    public interface OnWidgetClickedListener {
        void onWidgetClick();
    }

    @Override
    public void onWidgetClick(int position, WidgetHolder widget) {

        // A detached fragment drops the click without notifying the listener, sending analytics or
        // opening the module.
        if(isDetached()) {
            Logger.warn("User managed to click on dashboard's widget while it's supposed to be detached. The event will be swallowed.");
        }
        else {
            if (onWidgetClickedListener != null) {
                onWidgetClickedListener.onWidgetClick();
            }

            HashMap<String, String> data = new HashMap<>();
            // "Module" is always put, as null when the holder has no factory; "Nom" is added only
            // when the title is non-null.
            data.put("Module", widget.getModuleFactory() != null ? widget.getModuleFactory().getKey() : null);
            if (widget.moduleTitle(getActivity()) != null) {
                data.put("Nom", widget.moduleTitle(getActivity()));
            }
            analyticsHelper.event("Dashboard", "click", data);

            BaseModuleFactory moduleFactory = widget.getModuleFactory();

            if (moduleFactory != null) {
                // The factory decides what a click does and receives this fragment as the host.
                moduleFactory.onWidgetClicked(widget, this);
            }
        }
    }


    @Override
    public boolean addNotificationMenuItem() {
        return true;
    }

    @Override
    public void onRefresh() {
        setRefreshingState(true);
        // autoRepeat is false: one step that does not reschedule and is dropped if the fragment is
        // paused when it fires.
        refreshData(REFRESH_DELAY, false);
    }

    /**
     * Passes a job to ThreadUtils.executeOnBackground with the given delay, and that job passes
     * the real work to executeOnUi, so the paused check and the adapter call use the state at fire
     * time, not at scheduling time; repeating steps schedule the next one with AUTO_REFRESH_DELAY.
     */
    private void refreshData(int delay, final boolean autoRepeat) {
        ThreadUtils.executeOnBackground(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.executeOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // While paused, a repeating step stops the loop and leaves reloadOnResume
                        // for onResume; a one-off step is simply skipped.
                        if(paused) {
                            if(autoRepeat) {
                                reloadOnResume = true;
                            }
                        }
                        else {
                            dashboardAdapter.onLayoutFinished();

                            if(autoRepeat) {
                                refreshData(AUTO_REFRESH_DELAY, autoRepeat);
                            }
                        }

                    }
                });
            }
        }, delay);
    }

    @UiThread
    protected void setRefreshingState(boolean isRefreshing) {
        swipeLayout.setRefreshing(isRefreshing);
    }

    /**
     * Called when all widgets are refreshed
     */
    @Override
    public void onWidgetsRefreshed() {
        // Reached from the adapter's onMeasureFinished, after every widget adapter has been told.
        setRefreshingState(false);
    }

    public void propagateOnDashboardPause() {
        // Null until the views are bound, for example on a pause before onViewCreated.
        if(dashboardGrid != null) {
            dashboardGrid.propagateOnDashboardPause();
        }
    }

    public void propagateOnDashboardResume() {

        if(dashboardGrid != null) {
            dashboardGrid.propagateOnDashboardResume();
        }
    }

    public interface OnDashboardResumeListener {
        void onDashboardResume();
    }

    public void setOnDashboardResumeListener(OnDashboardResumeListener onDashboardResumeListener) {
        this.onDashboardResumeListener = onDashboardResumeListener;
    }
}
