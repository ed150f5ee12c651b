/*
 * Drives the activity screen: a RecyclerView filled by ActivityRecyclerAdapter with challenges,
 * stations and statistics, and a button to start or resume a tracking session. loadData reads from
 * the tracking database on a background thread, sorts statistics newest day first and passes
 * everything to refreshDisplay on the UI thread, which swaps in a fresh adapter and stops the
 * swipe spinner. Reloads come from onResume, from swipe-to-refresh after the database update, and
 * from broadcasts whose actions are the package name followed directly by a suffix. Two receivers
 * live from onCreate to onDestroy and two from onResume to onPause.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.callback.Callback;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ActivityRecyclerAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingDBService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "fragment_activity")
public class ActivityFragment extends AbstractModuleFragment {

    private final static String TAG = "ActivityFragment";

    /**
     * Request code used when starting the new-tracking activity for a result.
     */
    public static int REQUEST_CODE = 1932;


    @ViewById
    RecyclerView mRecyclerView;

    @ViewById
    Button mStartSessionButton;

    @ViewById
    MaterialRippleLayout mStartSessionButtonRelativeLayout;

    @ViewById
    SwipeRefreshLayout mSwipeRefreshLayout;


    /**
     * True until the first refreshDisplay; afterViews uses it to install an empty placeholder
     * adapter, and it is passed on so only the first filled adapter animates.
     */
    private Boolean mShouldAnimate = true;

    /**
     * Each adapter gets onPause before it is replaced, so the old one is stopped before the new
     * one takes over.
     */
    private ActivityRecyclerAdapter mActivityRecyclerAdapter;

    private TrackingChangedReceiver mTrackingChangedReceiver;
    private MetadataDownloadedReceiver mMetadataDownloadedReceiver;

    private TrackingRefreshBroadcastReceiver mTrackingReceiver;
    private BadgeUnlockedReceiver mBadgeReceiver;
    private TrackingDBService mTrackingDBService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTrackingDBService = new TrackingDBService(getActivity());
        // The null checks register each receiver once; onDestroy unregisters them and clears the
        // fields.
        if (this.mTrackingChangedReceiver == null) {
            this.mTrackingChangedReceiver = new TrackingChangedReceiver();
            // No separator is placed between the package name and the suffix, so senders must
            // build exactly the same string.
            this.getActivity().registerReceiver(this.mTrackingChangedReceiver, new IntentFilter(getActivity().getPackageName() + "CHANGE_TRACKING_INTENT"));
        }
        if (this.mMetadataDownloadedReceiver == null) {
            this.mMetadataDownloadedReceiver = new MetadataDownloadedReceiver();
            this.getActivity().registerReceiver(this.mMetadataDownloadedReceiver, new IntentFilter(getActivity().getPackageName() + "UPDATE_METADATA_INTENT"));
        }
    }

    @AfterViews
    public void afterViews() {
        FontUtils.applyFont(FontUtils.FontType.FONT_1, new Button[]{mStartSessionButton});

        // The click is handled on the ripple layout wrapping the button.
        this.mStartSessionButtonRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartSessionButtonClicked();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // updateDatabase is called off the main thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mTrackingDBService.updateDatabase(new Callback() {
                                @Override
                                public void done() {
                                    // On success the reload goes through refreshDisplay, which
                                    // also stops the spinner.
                                    loadData();
                                }

                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            // On failure there is no reload, so the spinner is stopped here; it is
                            // posted to the UI thread because it touches a view.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    }
                });
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only before the first data load: installs an empty adapter so onResume has a non-null
        // adapter to resume until loadData finishes.
        if (mShouldAnimate) {
            if (mActivityRecyclerAdapter != null) {
                mActivityRecyclerAdapter.onPause();
            }
            mActivityRecyclerAdapter = new ActivityRecyclerAdapter(getActivity(), this, new ArrayList<Challenge>(), new ArrayList<Statistic>(), new ArrayList<Station>(), false);
            mRecyclerView.setAdapter(mActivityRecyclerAdapter);

        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Registered on every resume and unregistered in onPause, which nulls the fields so the
        // next onResume registers them again.
        if (this.mTrackingReceiver == null) {
            this.mTrackingReceiver = new TrackingRefreshBroadcastReceiver();
            IntentFilter theFilter = new IntentFilter();
            // Action for Intent
            theFilter.addAction(this.getActivity().getPackageName() + "UPDATE_DISPLAY");
            theFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.getActivity().registerReceiver(this.mTrackingReceiver, theFilter);
        }

        if (mBadgeReceiver == null) {
            mBadgeReceiver = new BadgeUnlockedReceiver();
            this.getActivity().registerReceiver(mBadgeReceiver, new IntentFilter(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT"));
        }

        refreshButton();
        // loadData returns at once because it runs in the background, so the adapter resumed on
        // the next line may later be replaced by refreshDisplay.
        loadData();
        mActivityRecyclerAdapter.onResume();

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        if (this.mTrackingReceiver != null) {
            this.getActivity().unregisterReceiver(this.mTrackingReceiver);
        }
        if (mBadgeReceiver != null) {
            this.getActivity().unregisterReceiver(mBadgeReceiver);
        }
        this.mTrackingReceiver = null;
        this.mBadgeReceiver = null;
        // Requires afterViews or refreshDisplay to have set the adapter.
        mActivityRecyclerAdapter.onPause();

        super.onPause();
    }

    public void enableRefresh(Boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * Runs on a background thread and may be started by several triggers in a row; each run ends
     * in its own refreshDisplay.
     */
    @Background
    protected void loadData() {
        Log.d(TAG, "loadData()");

        List<Challenge> challenges = TrackingDBHelper.getInstance(getActivity()).getRootChallengeList();
        List<Station> stations = TrackingDBHelper.getInstance(getActivity()).searchStationsWithName("");
        List<Statistic> statistics;
        // A value of 1 loads every statistic; any other value loads only those of the configured
        // station.
        if (ConfigHelper.getInstance(getActivity()).isFromSkiPlus() == 1) {
            statistics = TrackingDBHelper.getInstance(getActivity()).getStatisticList();
        } else {
            statistics = TrackingDBHelper.getInstance(getActivity()).getStatisticListForIdStation(ConfigHelper.getInstance(getActivity()).getIdStation());
        }

        // Most recent day first
        Collections.sort(statistics, new Comparator<Statistic>() {
            @Override
            public int compare(final Statistic lhs, final Statistic rhs) {
                // Dates are built at midnight from year, month and day, so statistics of the same
                // day compare equal and, because the sort is stable, keep their relative order.
                final DateTime LHSDate = new DateTime(lhs.getYear(), lhs.getMonth(), lhs.getDay(), 0, 0);
                final DateTime RHSDate = new DateTime(rhs.getYear(), rhs.getMonth(), rhs.getDay(), 0, 0);
                final long difference = LHSDate.getMillis() - RHSDate.getMillis();
                // Compares signs instead of casting the long difference to int, which could
                // overflow; a later day returns -1 and sorts first.
                return difference > 0 ? -1 : (difference < 0 ? 1 : 0);
            }
        });

        refreshDisplay(challenges, stations, statistics);
    }

    @UiThread
    protected void refreshDisplay(List<Challenge> challenges, List<Station> stations, List<Statistic> statistics) {
        Log.d(TAG, "refreshDisplay()");


        if (mActivityRecyclerAdapter != null) {
            mActivityRecyclerAdapter.onPause();
        }
        // A new adapter is built on each load rather than updating the old one.
        mActivityRecyclerAdapter = new ActivityRecyclerAdapter(getActivity(), this, challenges, statistics, stations, this.mShouldAnimate);
        mRecyclerView.setAdapter(mActivityRecyclerAdapter);

        this.mShouldAnimate = false;

        mSwipeRefreshLayout.setRefreshing(false);

        refreshButton();
    }

    /**
     * There are three states: no service or no session today gives "start session"; a session in
     * progress hides the button; a session started today but not running gives "resume session".
     */
    public void refreshButton() {
        if (TrackingService.getInstance() != null && (TrackingService.getInstance().trackerAlreadyStartedToday() || TrackingService.getInstance().isTrackingInProgress())) {
            if (TrackingService.getInstance().isTrackingInProgress()) {
                this.mStartSessionButtonRelativeLayout.setVisibility(View.GONE);
            } else {
                this.mStartSessionButton.setText(getString(R.string.resume_session));
                this.mStartSessionButtonRelativeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.mStartSessionButton.setText(getString(R.string.start_session));
            this.mStartSessionButtonRelativeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onStartSessionButtonClicked() {
        // The result comes back to the host activity tagged with REQUEST_CODE.
        NewTrackingActivity_.intent(getActivity()).startForResult(REQUEST_CODE);
    }

    @Override
    public String getTitle() {
        return getString(R.string.activity_fragment_title);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receivers from onCreate, which outlive the pause/resume cycle.
        if (this.mTrackingChangedReceiver != null) {
            this.getActivity().unregisterReceiver(this.mTrackingChangedReceiver);
            this.mTrackingChangedReceiver = null;
        }
        if (this.mMetadataDownloadedReceiver != null) {
            this.getActivity().unregisterReceiver(this.mMetadataDownloadedReceiver);
            this.mMetadataDownloadedReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Re-runs the fragment's onResume, which reloads data and refreshes the button; the null
     * checks there stop the receivers from being registered twice.
     */
    public class TrackingRefreshBroadcastReceiver extends BroadcastReceiver {

        private static final String TAG = "TrackingRefreshBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getActivity().getPackageName() + "UPDATE_DISPLAY")) {
                onResume();
            }
        }
    }

    /**
     * Updates only the button, without reloading the list.
     */
    public class TrackingChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent != null && intent.getAction() != null) {
                final String action = intent.getAction();
                if (action.equals(getActivity().getPackageName() + "CHANGE_TRACKING_INTENT")) {
                    refreshButton();
                }
            }
        }
    }

    /**
     * Reloads all data once metadata has been downloaded.
     */
    public class MetadataDownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent != null && intent.getAction() != null) {
                final String action = intent.getAction();
                if (action.equals(getActivity().getPackageName() + "UPDATE_METADATA_INTENT")) {
                    loadData();
                }
            }
        }
    }

    /**
     * Reloads all data after a badge unlock; only active between onResume and onPause.
     */
    public class BadgeUnlockedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent != null && intent.getAction() != null) {
                final String action = intent.getAction();
                if (action.equals(getActivity().getPackageName() + "BADGE_UNLOCKED_INTENT")) {
                    loadData();
                }
            }
        }
    }
}
