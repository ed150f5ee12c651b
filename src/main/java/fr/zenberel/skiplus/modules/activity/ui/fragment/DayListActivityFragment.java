/*
 * Lists the days with recorded statistics in one season, newest first, and opens the detail screen
 * for a tapped day. loadData runs off the main thread: it takes all statistics or only the
 * configured station's, keeps those whose date SeasonUtils maps to the SEASON_ARG_KEY argument,
 * and sorts them. It then calls refreshDisplay to build the list adapter on the UI thread. The
 * same season argument also forms the title.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.widget.ListView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.SeasonUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.SeasonHistoryListAdapater;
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
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

@EFragment(resName = "fragment_day_list")
public class DayListActivityFragment extends AbstractModuleFragment {

    public static String SEASON_ARG_KEY = "SEASON_ARG_KEY";

    @ViewById
    ListView seasonHistory;

    private List<Statistic> statisticList;
    private List<Statistic> currentSeasonStatistic;

    @AfterViews
    public void afterViews() {

        loadData();

    }

    @Background
    public void loadData() {

        // A new list on every load, so running loadData again replaces the previous result instead
        // of adding to it.
        currentSeasonStatistic = new ArrayList<Statistic>();

        // An isFromSkiPlus value of 1 selects every statistic; any other value limits them to the
        // configured station's id.
        if(ConfigHelper.getInstance(getActivity()).isFromSkiPlus() == 1) {
            statisticList = TrackingDBHelper.getInstance(getActivity()).getStatisticList();
        } else {
            statisticList = TrackingDBHelper.getInstance(getActivity()).getStatisticListForIdStation(ConfigHelper.getInstance(getActivity()).getIdStation());
        }

        for(Statistic statistic : statisticList) {
            // Each statistic's date is rebuilt at midnight for the season lookup, and the
            // statistic is kept only on an exact string match with the season argument.
            if(SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0)).equals(getArguments().getString(SEASON_ARG_KEY)))
                currentSeasonStatistic.add(statistic);
        }

        // Most recent day first
        Collections.sort(currentSeasonStatistic, new Comparator<Statistic>() {
            @Override
            public int compare(Statistic rc1, Statistic rc2) {
                DateTime dateTime1 =  new DateTime(rc1.getYear(),rc1.getMonth(), rc1.getDay(),0,0);
                DateTime dateTime2 =  new DateTime(rc2.getYear(),rc2.getMonth(), rc2.getDay(),0,0);
                // Arguments are reversed for descending order. Comparing the 5th with the 3rd of a
                // month gives Long.compare(3rd, 5th), which is negative, so the 5th sorts first.
                // Long.compare avoids the overflow of subtracting two millisecond values into an
                // int.
                return Long.compare(dateTime2.getMillis(), dateTime1.getMillis());
            }
        });

        refreshDisplay();
    }

    @UiThread
    public void refreshDisplay() {
        // The adapter wraps the filtered, sorted list from the latest load.
        seasonHistory.setAdapter(new SeasonHistoryListAdapater(getActivity(), R.layout.history_day_item, currentSeasonStatistic));
    }

    @ItemClick
    protected void seasonHistoryItemClicked(Statistic item) {

        // The tapped day is passed as separate year, month and day arguments under these string
        // keys.
        DetailActivityFragment_.FragmentBuilder_ fragment =  DetailActivityFragment_.builder();
        fragment.arg("DATE_YEAR_KEY", item.getYear());
        fragment.arg("DATE_MONTH_KEY", item.getMonth());
        fragment.arg("DATE_DAY_KEY", item.getDay());
        startFragment(fragment);
    }


    @Override
    public String getTitle() {
        // The localized season label and the season argument, joined by a space.
        return getString(R.string.fragment_day_list_activity_season) + " " + getArguments().getString(SEASON_ARG_KEY);
    }
}
