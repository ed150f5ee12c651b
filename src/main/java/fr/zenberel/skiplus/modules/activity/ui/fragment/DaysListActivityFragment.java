/*
 * Shows the tracked ski days as a list, newest first, or an empty-state layout when there are
 * none. After the views are bound, afterViews starts loadData, which reads statistics on a worker
 * thread, sorts them by date and passes them to refreshDisplay on the UI thread. The thread
 * switches named by the annotations are carried out by the subclass DaysListActivityFragment_.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.tonicartos.superslim.LayoutManager;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.DaysRecyclerAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "fragment_days")
public class DaysListActivityFragment extends AbstractModuleFragment {

    @ViewById
    RecyclerView mDayRecyclerView;

    @ViewById
    LinearLayout mEmptyLayout;

    @AfterViews
    public void afterViews() {
        // This only queues the read. The refreshDisplay it leads to is posted to the main looper
        // and cannot run until this main-thread method returns, so the layout manager below is
        // always set before any adapter is.
        loadData();
        mDayRecyclerView.setLayoutManager(new LayoutManager(getActivity()));
    }

    @Background
    public void loadData() {
        List<Statistic> statisticList;
        // When isFromSkiPlus() returns 1, every statistic is listed; any other value limits the
        // list to the station id from the config.
        if (ConfigHelper.getInstance(getActivity()).isFromSkiPlus() == 1)
            statisticList = TrackingDBHelper.getInstance(getActivity()).getStatisticList();
        else
            statisticList = TrackingDBHelper.getInstance(getActivity()).getStatisticListForIdStation(ConfigHelper.getInstance(getActivity()).getIdStation());

        Collections.sort(statisticList, new Comparator<Statistic>() {
            @Override
            public int compare(Statistic lhs, Statistic rhs) {
                // Entries are compared by calendar day at midnight, so two entries on the same day
                // compare equal. The Joda constructor throws if year, month or day is out of
                // range.
                DateTime lhsDateTime = new DateTime(lhs.getYear(), lhs.getMonth(), lhs.getDay(), 0, 0);
                DateTime rhsDateTime = new DateTime(rhs.getYear(), rhs.getMonth(), rhs.getDay(), 0, 0);
                return lhsDateTime.compareTo(rhsDateTime);
            }
        });
        // The ascending sort is flipped so the newest day comes first: 3 Jan, 5 Jan becomes 5 Jan,
        // 3 Jan. Same-day entries also come out in the reverse of their order after the stable
        // sort.
        Collections.reverse(statisticList);

        refreshDisplay(statisticList);
    }

    @UiThread
    public void refreshDisplay(List<Statistic> statisticList) {
        // On an empty list the adapter is left as it was, and only the visibility of the two
        // layouts changes.
        if (statisticList.size()>0) {
            mDayRecyclerView.setAdapter(new DaysRecyclerAdapter(getActivity(), this, statisticList));
            mEmptyLayout.setVisibility(View.GONE);
            mDayRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mDayRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.fragment_activity_days);
    }
}
