/*
 * Shows a season summary of tracking statistics: a header with totals and challenges, a short list
 * of recent days, and a footer leading to the full day list. loadData runs in the background,
 * reads statistics from TrackingDBHelper (all of them, or those of the configured station), builds
 * the season list and sums the selected season. It hands the results to notify, which updates the
 * list, header and footer on the UI thread and invalidates the options menu. Picking a season in
 * the menu sets currentSeason and reloads. A receiver registered between onResume and onPause
 * reloads on update broadcasts.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.SeasonUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.SeasonHistoryListAdapater;
import fr.zenberel.skiplus.modules.activity.ui.view.FooterActivityView;
import fr.zenberel.skiplus.modules.activity.ui.view.FooterActivityView_;
import fr.zenberel.skiplus.modules.activity.ui.view.HeaderActivityView;
import fr.zenberel.skiplus.modules.activity.ui.view.HeaderActivityView_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.NewChallengeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Fragment showing all history
 * This fragment is divide in three parts
 * - Footer
 * - Header
 * - List
 */
@EFragment(resName = "fragment_activity_new")
@OptionsMenu(resName = "fragment_activity_actions")
public class NewActivityFragment extends AbstractModuleFragment {

    /**
     * Tag for log
     */
    private static final String TAG = "NewActivityFragment";

    /**
     * Max number of days before displaying "see more"
     */
    private static final int NB_MAX_DAYS = 2;

    /**
     * Non-null only while registered: onResume creates and registers it, and onPause unregisters
     * and clears it.
     */
    TrackingRefreshBroadcastReceiver trackingReceiver;

    @ViewById
    ListView listView;

    /**
     * Contain currently displayed season
     */
    private String currentSeason;

    /**
     * The footer is rebuilt on every afterViews, while the header on the next line is reused when
     * it is still usable.
     */
    private FooterActivityView footerActivityView;
    private HeaderActivityView headerActivityView;

    /**
     * Adapted used to list history
     */
    private SeasonHistoryListAdapater adapter;

    /**
     * Titles of the season menu entries, kept in the same order as seasonList so that an entry's
     * index maps back to its season.
     */
    private ArrayList<CharSequence> changeSeasonItemList;

    /**
     * Known seasons in order of first appearance among the statistics, with the current season
     * appended when absent; every loadData rebuilds it.
     */
    private ArrayList<String> seasonList;

    /**
     * Statistics displayed in the list
     */
    private ArrayList<Statistic> historyList;

    /**
     * Return Fragment title
     */
    @Override
    public String getTitle() {
        return getString(R.string.activity_fragment_title);
    }

    /**
     * Update all element once views are bound
     * This method is called to update views
     */
    @AfterViews
    void afterViews() {

        // The header is rebuilt when it still belongs to an old list or activity; otherwise it
        // and its listener are kept.
        if (headerActivityView == null || headerActivityView.getParent() != null
                || headerActivityView.getContext() != getActivity()) {
            headerActivityView = HeaderActivityView_.build(getActivity());
            headerActivityView.setHeaderListener(new HeaderActivityView.HeaderListener() {

                @Override
                public void challengeListItemClicked(Challenge challenge) {
                    // A challenge with exactly one child opens that child's detail directly; with
                    // zero or several children, the challenge list is opened filtered by this
                    // challenge's id.
                    List<Challenge> list = TrackingDBHelper.getInstance(getActivity()).getChildrenChallengeList(challenge.getId());
                    if(list.size() == 1) {
                        Challenge mainChallenge = list.get(0);
                        startFragment(NewChallengeFragment_.builder().challenge(mainChallenge));
                    } else {
                        ChallengesFragment_.FragmentBuilder_ builder = ChallengesFragment_.builder();
                        builder.arg("ARG_ID_CHALLENGE", challenge.getId());
                        startFragment(builder);
                    }
                }
            });
        }
        listView.addHeaderView(headerActivityView);

        // A new footer is added each time; its click reads currentSeason at click time, so the day
        // list follows a season chosen later from the menu.
        footerActivityView = FooterActivityView_.build(getActivity());
        listView.addFooterView(footerActivityView);
        footerActivityView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DayListActivityFragment_.FragmentBuilder_ builder = DayListActivityFragment_.builder();
                builder.arg(DayListActivityFragment.SEASON_ARG_KEY, currentSeason);
                startFragment(builder);
            }
        });

        //Set adapter
        if (adapter == null) {
            // The adapter and its backing historyList are kept across view recreation; notify
            // refills historyList in place, so both must stay the same object.
            historyList = new ArrayList<Statistic>();
            adapter = new SeasonHistoryListAdapater(getActivity(), R.layout.history_day_item, historyList);
        }
        listView.setAdapter(adapter);

        // Data is loaded here only when the adapter is empty; onResume loads again in any case.
        if (adapter.getCount() == 0) {
            loadData();
        }
    }

    @Background
    protected void loadData() {
        // Runs off the UI thread and returns without loading when the fragment is no longer
        // attached.
        if (getActivity() == null) {
            return;
        }
        double distance = 0.0;
        int denivele = 0;
        int nbDown = 0;
        int nbDays = 0;
        double maxAltitude = 0.0;
        double maxSpeed = 0.0;
        int points = 0;

        ArrayList<Statistic> currentSeasonStatisticList = new ArrayList<>();
        List<Statistic> statisticList;
        // A value of 1 shows statistics of all stations; any other value restricts them to the
        // configured station id.
        if (ConfigHelper.getInstance(getActivity()).isFromSkiPlus() == 1) {
            statisticList = TrackingDBHelper.getInstance(getActivity()).getStatisticList();
        } else {
            statisticList = TrackingDBHelper.getInstance(getActivity()).getStatisticListForIdStation(ConfigHelper.getInstance(getActivity()).getIdStation());
        }

        seasonList = new ArrayList<>();

        //Add the season of every statistic to season list
        for (Statistic statistic : statisticList) {
            String seasonForStatistic = SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0));
            if (!seasonList.contains(seasonForStatistic)) {
                seasonList.add(seasonForStatistic);
            }
        }

        //If currently tracking season is not already input in season, it must be added to the list
        String currentSeason = SeasonUtils.getCurrentSeason();
        if (!seasonList.contains(currentSeason)) {
            seasonList.add(currentSeason);
        }

        // The field is kept across reloads so a season chosen from the menu sticks; when unset it
        // takes the last element of seasonList, which is the current season whenever no statistic
        // falls in it.
        if (this.currentSeason == null) {
            //Default to the latest season
            this.currentSeason = seasonList.get(seasonList.size() - 1);
        }

        //Computes display data
        for (Statistic statistic : statisticList) {
            //Add season to menu
            String season = SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0));
            if (!seasonList.contains(season)) {
                seasonList.add(season);
            }

            //If statistic is in current displayed season => sum it and add to currentSeasonStatisticList for list
            String currentSeasonStatisticListForDay = SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0));
            // Only statistics of the displayed season feed the totals and the list, and each one
            // adds one to nbDays; two matching statistics with 10 and 12 runs give nbDays 2 and
            // nbDown 22.
            if (currentSeasonStatisticListForDay.equals(this.currentSeason)) {
                nbDays++;

                nbDown += statistic.getNbDown();
                // Distance is divided by 1000 before summing, so 12500 becomes 12.5; max speed is
                // scaled by 3.6, so 10 becomes 36.
                distance += (double) (statistic.getDistance() / 1000.0f);
                denivele += statistic.getDenivele();
                if (maxAltitude < statistic.getMaxAltitude()) {
                    maxAltitude = statistic.getMaxAltitude();
                }
                if (maxSpeed < statistic.getMaxSpeed() * 3.6f) {
                    maxSpeed = statistic.getMaxSpeed() * 3.6f;
                }

                currentSeasonStatisticList.add(statistic);
            }
            // Points are added outside the season test, so they total every loaded statistic
            // regardless of the displayed season.
            points += statistic.getPointsDenivele();
            points += statistic.getPointsBadges();
        }

        //Sort statistic for date
        Collections.sort(currentSeasonStatisticList, new Comparator<Statistic>() {

            @Override
            public int compare(Statistic lhs, Statistic rhs) {
                // Dates are built at midnight from year, month and day, so statistics of the same
                // day compare equal and keep their relative order in the stable sort.
                DateTime lhsDate = new DateTime(lhs.getYear(), lhs.getMonth(), lhs.getDay(), 0, 0);
                DateTime rhsDate = new DateTime(rhs.getYear(), rhs.getMonth(), rhs.getDay(), 0, 0);
                // Newest first.
                return rhsDate.compareTo(lhsDate);
            }
        });

        DistanceUtils.MEASURE_SYSTEM measure = DistanceUtils.getMeasure(Locale.getDefault());
        // For non-metric locales, distance is converted back to metres and then to miles, and
        // speed to miles; drop and max altitude become feet, with the fraction cut off by the int
        // cast.
        if (measure != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
            distance = DistanceUtils.convertMeterToMiles(distance * 1000.0);
            denivele = (int) DistanceUtils.convertMeterToFeet(denivele);
            maxSpeed = DistanceUtils.convertKmToMiles(maxSpeed);
            maxAltitude = (int) DistanceUtils.convertMeterToFeet(maxAltitude);
        }

        //Notify all data for display
        notify(currentSeasonStatisticList, distance, denivele, nbDown, nbDays, maxAltitude, maxSpeed,points);
    }

    @UiThread
    public void notify(List<Statistic> statisticList, double distance, int denivele, int nbDown, int nbDays,
                              double maxAltitude, double maxSpeed, int points) {
        // Runs on the UI thread; the early return skips the update when the fragment was detached
        // while loading.
        if (getActivity() == null) {
            return;
        }
        //Add last statistics to list
        historyList.clear();
        boolean displayMoreJourney = false;
        // At most NB_MAX_DAYS rows are shown, taken from the start of the sorted season list;
        // more rows turn on "see more" in the footer.
        if (statisticList.size() > NB_MAX_DAYS) {
            // Five season days show the first two, which are the newest, and set
            // displayMoreJourney; two or fewer show all of them and keep it false.
            historyList.addAll(statisticList.subList(0, NB_MAX_DAYS));
            displayMoreJourney = true;
        } else {
            historyList.addAll(statisticList);
        }
        adapter.notifyDataSetChanged();

        //Header display
        List<Challenge> challengeListSeason = TrackingDBHelper.getInstance(getActivity()).getRootChallengeList();
        if(headerActivityView != null) {
            headerActivityView.refreshDisplay(distance, denivele, nbDays, maxAltitude, nbDown, maxSpeed, points, currentSeason, challengeListSeason);
        }
        // An empty season hides the list part of the header and removes the footer from the list
        // view.
        boolean displayList = statisticList != null && statisticList.size() > 0;
        headerActivityView.displayList(displayList);

        //Footer display
        if (footerActivityView != null) {
            footerActivityView.refreshDisplay(displayMoreJourney);
        }
        if (!displayList) {
            listView.removeFooterView(footerActivityView);
        }

        //Rebuild the season menu
        getActivity().supportInvalidateOptionsMenu();
    }

    @ItemClick
    void listViewItemClicked(Statistic item) {
        // A null item is ignored; otherwise the day's year, month and day are passed as separate
        // arguments to the detail screen.
        if (item != null) {
            DetailActivityFragment_.FragmentBuilder_ builder = DetailActivityFragment_.builder();
            builder.arg("DATE_YEAR_KEY", item.getYear());
            builder.arg("DATE_MONTH_KEY", item.getMonth());
            builder.arg("DATE_DAY_KEY", item.getDay());
            startFragment(builder);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check stops a repeated onResume, including the one the receiver triggers, from
        // registering twice; the action is the package name followed by UPDATE_DISPLAY.
        if (trackingReceiver == null) {
            trackingReceiver = new TrackingRefreshBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(getActivity().getPackageName() + "UPDATE_DISPLAY");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            getActivity().registerReceiver(trackingReceiver, filter);
        }

        // Reloads on every resume, so returning to the screen or receiving a broadcast refreshes
        // the totals.
        loadData();
    }

    @Override
    public void onPause() {
        if (trackingReceiver != null) {
            // Unregistering and clearing the field here lets the next onResume register afresh.
            getActivity().unregisterReceiver(trackingReceiver);
            trackingReceiver = null;
        }

        super.onPause();
    }

    /**
     * Prepare options menu before display it
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        changeSeasonItemList = new ArrayList<CharSequence>();

        //Get season submenu
        MenuItem seasonSubmenuItem = menu.getItem(0);
        SubMenu seasonSubMenu = seasonSubmenuItem.getSubMenu();
        seasonSubMenu.clear();

        //Add one entry per known season
        if (seasonList != null) {
            for (String season : seasonList) {
                // Each entry title is the localized season label plus the season string, and the
                // entries follow the order of seasonList.
                MenuItem item = seasonSubMenu.add(getString(R.string.fragment_activity_season) + " " + season);
                changeSeasonItemList.add(item.getTitle());
            }
        }
    }

    /**
     * Define action for each menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        //Check season entries first [change season]
        if (seasonList != null && seasonList.size() > 0 && changeSeasonItemList.contains(item.getTitle())) {
            currentSeason = seasonList.get(changeSeasonItemList.indexOf(item.getTitle()));

            loadData();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * {@link BroadcastReceiver} refreshing the display
     * when an update broadcast is received
     */
    public class TrackingRefreshBroadcastReceiver extends BroadcastReceiver {

        private static final String TAG = "TrackingRefreshBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the matching action triggers a refresh, done by calling onResume, which skips
            // registration because trackingReceiver is already set and then calls loadData.
            if (intent.getAction().equals(context.getPackageName() + "UPDATE_DISPLAY")) {
                onResume();
            }
        }
    }
}
