/*
 * Lists the days that earned points, newest first. afterViews starts loadData, which picks
 * statistics for all stations or for the configured station, drops days with zero points and
 * orders the rest by date. The result goes to refreshDisplay, which shows either the list or the
 * empty layout.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tonicartos.superslim.LayoutManager;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.PointsRecyclerAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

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

@EFragment(resName = "fragment_points")
public class PointsListActivityFragment extends AbstractModuleFragment {

    @ViewById
    LinearLayout mEmptyLayout;

    @ViewById
    RecyclerView mPointsRecyclerView;

    @AfterViews
    public void afterViews() {
        loadData();
        // Uses the SuperSLIM LayoutManager imported above rather than a support-library one.
        mPointsRecyclerView.setLayoutManager(new LayoutManager(getActivity()));
    }

    @Background
    public void loadData() {
        List<Statistic> statistics;
        // A value of 1 selects every stored statistic; any other value restricts the list to the
        // configured station id.
        if (ConfigHelper.getInstance(getActivity()).isFromSkiPlus() == 1) {
            statistics = TrackingDBHelper.getInstance(getActivity()).getStatisticList();
        } else {
            statistics = TrackingDBHelper.getInstance(getActivity()).getStatisticListForIdStation(ConfigHelper.getInstance(getActivity())
                    .getIdStation());
        }

        // Items are collected and removed after the loop because removing inside the for-each
        // would throw ConcurrentModificationException; the list returned by the helper must be
        // modifiable.
        ArrayList<Statistic> toRemove = new ArrayList<Statistic>();

        for(Statistic statistic : statistics) {
            // Only the sum counts: a day with 0 badge points and 0 elevation points is dropped,
            // while 5 and 0 is kept.
            if((statistic.getPointsBadges() + statistic.getPointsDenivele()) == 0) {
                toRemove.add(statistic);
            }
        }

        statistics.removeAll(toRemove);

        Collections.sort(statistics, new Comparator<Statistic>() {
            @Override
            public int compare(Statistic lhs, Statistic rhs) {
                // The time is fixed at midnight, so statistics are compared by calendar date only.
                DateTime d1 = new DateTime(lhs.getYear(),
                        lhs.getMonth(),
                        lhs.getDay(),
                        0,
                        0);
                DateTime d2 = new DateTime(rhs.getYear(),
                        rhs.getMonth(),
                        rhs.getDay(),
                        0,
                        0);
                return d1.compareTo(d2);
            }
        });
        // An ascending sort followed by reversal gives newest first, e.g. days 3 and 5 become [5,
        // 3]; because the sort is stable, two statistics with the same date end up in the reverse
        // of their stored order.
        Collections.reverse(statistics);
        refreshDisplay(statistics);
    }

    /**
     * Views may be touched only on the UI thread, and loadData is marked to run in the background.
     */
    @UiThread
    public void refreshDisplay(List<Statistic> statistics) {
        // Each refresh builds a new adapter; an empty list keeps the previous adapter but hides
        // the recycler behind the empty layout.
        if (statistics.size() > 0) {
            mPointsRecyclerView.setAdapter(new PointsRecyclerAdapter(getActivity(), this, statistics));
            mEmptyLayout.setVisibility(View.GONE);
            mPointsRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mPointsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_activity_points);
    }



}
