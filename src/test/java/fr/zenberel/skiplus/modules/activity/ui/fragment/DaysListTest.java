/*
 * Checks how the ski days list groups and orders days. setUp resets the data, signs in user 7 and
 * creates station 3. day stores one Statistic per call in the tracking database for that user and
 * station. The test stores five days out of order and shows the fragment in HostActivity. Once the
 * adapter is set, it measures and lays out the RecyclerView by hand, then reads each child as a
 * season header, a season's figures or a day, by which view ids it holds.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import static com.rentalor.valthorens.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.TestApplication;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.stations.HostActivity;
import fr.zenberel.skiplus.modules.tracking.SkiPlusTestData;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The list of ski days: newest first, grouped by season (15 September to 14 September), each season
 * under its header and its figures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class, qualifiers = "fr-w400dp-h3000dp")
public class DaysListTest {

    private Context context;
    private User user;
    private Station resort;

    @Before
    public void setUp() throws Exception {
        context = SkiPlusTestData.reset();
        user = SkiPlusTestData.signIn(context, 7);
        resort = SkiPlusTestData.station(context, 3);
    }

    /**
     * month is a 1-based calendar month, as the expected rows show: 9 comes out as SEPT and 2 as
     * FÉVR.
     */
    private void day(int year, int month, int day, double drop) throws Exception {
        Statistic statistic = new Statistic();
        statistic.setUser(user);
        statistic.setStation(resort);
        statistic.setYear(year);
        statistic.setMonth(month);
        statistic.setDay(day);
        statistic.setDenivele(drop);
        TrackingDBHelper.getInstance(context).getStatisticDao().create(statistic);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void daysAreGroupedBySeasonNewestFirst() throws Exception {
        // Stored out of order, so the list's own sort is under test rather than insertion order.
        day(2014, 9, 10, 100);
        day(2016, 2, 3, 500);
        day(2015, 3, 1, 450);
        day(2015, 12, 20, 300);
        // The 10th and the 20th of month 9 of one year fall in different seasons: the 20th is on
        // or after the 15th, so it opens the next season, while the 10th closes the one before.
        day(2014, 9, 20, 250);

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.show(DaysListActivityFragment_.builder().build());
        DaysListActivityFragment screen = (DaysListActivityFragment) host.shown();
        waitFor(() -> screen.mDayRecyclerView.getAdapter() != null);
        // Without an explicit measure and layout the RecyclerView has no size and creates no
        // children; 9000 tall leaves room for all eleven expected rows.
        screen.mDayRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        screen.mDayRecyclerView.layout(0, 0, 1000, 9000);

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.mDayRecyclerView.getChildCount(); i++) {
            View row = screen.mDayRecyclerView.getChildAt(i);
            // A header holds season and a figures row holds daysValue; any other row is read as a
            // day.
            if (row.findViewById(R.id.season) != null) {
                rows.add(text(row, R.id.season));
            } else if (row.findViewById(R.id.daysValue) != null) {
                rows.add(text(row, R.id.daysValue) + " days, " + text(row, R.id.dropValue) + " m");
            } else {
                rows.add(text(row, R.id.dayTextView) + " " + text(row, R.id.monthTextView) + " " + text(row, R.id.stationTextView));
            }
        }
        // The figures sum each season's drops: 500 + 300 gives 800 m and 450 + 250 gives 700 m,
        // with the newest season first and its days newest first.
        assertEquals(List.of(
                "Saison 2015/2016", "2 days, 800 m", "03 FÉVR Station 3", "20 DÉC Station 3",
                "Saison 2014/2015", "2 days, 700 m", "01 MARS Station 3", "20 SEPT Station 3",
                "Saison 2013/2014", "1 days, 100 m", "10 SEPT Station 3"), rows);
    }
}
