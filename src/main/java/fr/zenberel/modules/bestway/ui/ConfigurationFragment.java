/*
 * Builds the itinerary settings form and hands the filled UserPref to StepListFragment. afterViews
 * fills the pass, level, start time and duration spinners. In MODE_POINTS_LIST, each pass
 * selection calls showPoints, which loads that pass's points into points and names them through
 * ppParser, in the same order as the start and end spinners. search reads the selected positions
 * back into userPref, turning positions into values with the same constants that built the lists,
 * so the lists and the constants must change together.
 */
package fr.zenberel.modules.bestway.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import fr.zenberel.modules.bestway.R;
import fr.zenberel.modules.bestway.core.model.Pass;
import fr.zenberel.modules.bestway.core.model.StartEndPoint;
import fr.zenberel.modules.bestway.core.model.UserPref;
import fr.zenberel.modules.bestway.core.parser.BestWayPassesParser;
import fr.zenberel.modules.bestway.core.parser.BestWayPointsParser;
import fr.zenberel.modules.bestway.core.parser.PPParser;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The itinerary settings: the pass (xmls/bestway_passes_<source>.xml), the skier's level, when the
 * trip starts and how long it may last. In MODE_POINTS_LIST the start and the end are chosen here
 * too, among the points the pass reaches (xmls/bestway_points_<source>.xml); in
 * MODE_CHOSEN_POINTS they come chosen in userPref. Then shows the best way.
 */
@EFragment(resName = "bestway_configuration")
public class ConfigurationFragment extends AbstractModuleFragment {

    /**
     * Chosen by the caller: HomeFragment passes MODE_CHOSEN_POINTS with the start and end already
     * set in userPref.
     */
    public static final int MODE_POINTS_LIST = 0;
    public static final int MODE_CHOSEN_POINTS = 1;
    /** Start times offered, in minutes since midnight: 8:00 to 16:30 every half hour. */
    static final int FIRST_START = 8 * 60, LAST_START = 16 * 60 + 30, START_STEP = 30;
    /** Durations offered, in minutes. */
    static final int[] DURATIONS = {30, 60, 90, 120, 180, 240};

    @Bean
    BestWayPassesParser passesParser;
    @Bean
    BestWayPointsParser pointsParser;
    @Bean
    PPParser ppParser;

    @FragmentArg
    int mode;
    @FragmentArg
    UserPref userPref;
    @FragmentArg("tiledMapArgs")
    MapData mapData;

    @ViewById(resName = "pass_spinner")
    Spinner passSpinner;
    @ViewById(resName = "level_spinner")
    Spinner levelSpinner;
    @ViewById(resName = "time_spinner")
    Spinner timeSpinner;
    @ViewById(resName = "duration_spinner")
    Spinner durationSpinner;
    @ViewById(resName = "start_spinner")
    Spinner startSpinner;
    @ViewById(resName = "end_spinner")
    Spinner endSpinner;

    /**
     * Points of the selected pass, in the same order as the start and end spinner entries; it
     * stays empty unless showPoints runs, which only happens in MODE_POINTS_LIST.
     */
    private List<StartEndPoint> points = new ArrayList<>();

    @AfterViews
    void afterViews() {
        // Without a userPref argument a blank one is used, so search never writes to null.
        if (userPref == null) {
            userPref = new UserPref();
        }
        passSpinner.setAdapter(adapter(passesParser.parse(listId())));
        levelSpinner.setAdapter(adapter(getResources().getStringArray(R.array.bestway_levels)));
        List<String> times = new ArrayList<>();
        // Going from 480 to 990 minutes in steps of 30 gives 18 entries, position p standing for
        // 480 + 30p; position 3 is 570, shown as "9:30".
        for (int t = FIRST_START; t <= LAST_START; t += START_STEP) {
            times.add(String.format("%d:%02d", t / 60, t % 60));
        }
        timeSpinner.setAdapter(adapter(times));
        List<String> durations = new ArrayList<>();
        for (int d : DURATIONS) {
            durations.add(getString(R.string.bestway_duration_minutes, d));
        }
        durationSpinner.setAdapter(adapter(durations));
        // In MODE_CHOSEN_POINTS the start and end already come in userPref, so their pickers are
        // hidden.
        int pointsVisibility = mode == MODE_POINTS_LIST ? View.VISIBLE : View.GONE;
        startSpinner.setVisibility(pointsVisibility);
        endSpinner.setVisibility(pointsVisibility);
        if (mode == MODE_POINTS_LIST) {
            // Parsed up front, in this mode only, because showPoints names each point through
            // ppParser's lookup.
            ppParser.parse();
            // A Spinner also reports its first selection once laid out, so the start and end lists
            // fill for the initial pass without a tap.
            passSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    showPoints((Pass) parent.getItemAtPosition(position));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /** The points the pass reaches, named after the slope or lift that starts or ends there. */
    void showPoints(Pass pass) {
        points = pointsParser.parse(listId(), pass.getId());
        List<String> names = new ArrayList<>();
        for (StartEndPoint point : points) {
            // A point with no matching slope or lift gets the numbered bestway_point label; names
            // keeps the order of points, which search relies on.
            PPParser.Partie path = ppParser.getSubPartieByStartOrEndPointId(String.valueOf(point.getId()));
            names.add(path != null ? path.getName() : getString(R.string.bestway_point, point.getId()));
        }
        startSpinner.setAdapter(adapter(names));
        endSpinner.setAdapter(adapter(names));
    }

    @Click(resName = "search_button")
    void search() {
        Pass pass = (Pass) passSpinner.getSelectedItem();
        // No pass is available, so there is nothing to search with.
        if (pass == null) {
            return;
        }
        userPref.setPassId(pass.getId());
        userPref.setPassName(pass.getName());
        userPref.setSkiLevel(levelSpinner.getSelectedItemPosition());
        // Reverses the time list: position 3 gives 480 + 3 × 30 = 570 minutes.
        userPref.setStartTime(FIRST_START + timeSpinner.getSelectedItemPosition() * START_STEP);
        userPref.setTripDuration(DURATIONS[durationSpinner.getSelectedItemPosition()]);
        if (mode == MODE_POINTS_LIST) {
            // The pass has no points yet, so this screen stays rather than sending empty ends.
            if (points.isEmpty()) {
                return;
            }
            // Spinner positions index points directly because showPoints built both from one loop;
            // the names saved are the labels the user saw.
            StartEndPoint start = points.get(startSpinner.getSelectedItemPosition());
            StartEndPoint end = points.get(endSpinner.getSelectedItemPosition());
            userPref.setStartPointId(String.valueOf(start.getId()));
            userPref.setStartPointName((String) startSpinner.getSelectedItem());
            userPref.setEndPointId(String.valueOf(end.getId()));
            userPref.setEndPointName((String) endSpinner.getSelectedItem());
        }
        startFragment(StepListFragment_.builder().userPref(userPref).mapData(mapData).sourceId(sourceId));
    }

    private long listId() {
        // A missing source id reads the lists of source 0.
        return sourceId != null ? sourceId : 0;
    }

    private <T> ArrayAdapter<T> adapter(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private ArrayAdapter<String> adapter(String[] items) {
        // Copied into a list so the generic overload builds the adapter.
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return adapter(list);
    }

    @Override
    protected String getTitle() {
        // A non-empty overidedTitle wins over the module's default title.
        return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.bestway_title);
    }
}
