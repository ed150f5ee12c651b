/*
 * Shows a season's summary above the days' list. Once HeaderActivityView_ has bound the @ViewById
 * fields, afterViews sets the fixed titles with the units of the default locale. refreshDisplay
 * then fills in the figures and builds a new challenge list each time it is called, and
 * displayList switches the list title. Taps on a challenge go to the HeaderListener given to
 * setHeaderListener, if one is set.
 */
package fr.zenberel.skiplus.modules.activity.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.ChallengeListAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;

import it.sephiroth.android.library.widget.HListView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Top of the history screen: the figures of the season shown (already in the user's units), the
 * points, the challenges (a tap goes to the HeaderListener) and the title of the days' list.
 */
@EViewGroup(resName = "header_activity")
public class HeaderActivityView extends LinearLayout {

    /** Told which challenge the user tapped. */
    public interface HeaderListener {
        void challengeListItemClicked(Challenge challenge);
    }

    /**
     * Filled by HeaderActivityView_.onViewChanged from the ids with the same names and null until
     * then, so refreshDisplay and displayList need the view inflated first.
     */
    @ViewById
    TextView seasonTitle, distanceTitle, distanceValue, dropTitle, dropValue, daysTitle, daysValue,
            altitudeTitle, altitudeValue, runsTitle, runsValue, speedTitle, speedValue, pointsValue, historyTitle;

    @ViewById
    HListView challengeListView;

    /**
     * May stay null; taps are then dropped.
     */
    private HeaderListener headerListener;
    /**
     * Made once with the default locale when the view is built, so number grouping keeps that
     * locale even if it later changes. afterViews, by contrast, reads the locale on each call.
     */
    private final NumberFormat format = NumberFormat.getNumberInstance();

    public HeaderActivityView(Context context) {
        super(context);
    }

    public HeaderActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void afterViews() {
        // Each title resource takes the unit symbol for this locale as its argument.
        Locale locale = Locale.getDefault();
        Context context = getContext();
        distanceTitle.setText(context.getString(R.string.fragment_activity_distance, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, locale)));
        dropTitle.setText(context.getString(R.string.fragment_activity_denivele, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, locale)));
        daysTitle.setText(R.string.fragment_activity_ski_days);
        altitudeTitle.setText(context.getString(R.string.fragment_activity_altitude_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, locale)));
        runsTitle.setText(R.string.fragment_detail_activity_down);
        speedTitle.setText(context.getString(R.string.fragment_activity_speed_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, locale)));
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, seasonTitle, distanceTitle, dropTitle, daysTitle, altitudeTitle, runsTitle, speedTitle, historyTitle);
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void refreshDisplay(double distance, int denivele, int nbDays, double maxAltitude, int nbDown, double maxSpeed,
                               int points, String season, List<Challenge> challenges) {
        seasonTitle.setText(getContext().getString(R.string.fragment_days_statistics_season_title, season));
        // The cast truncates before formatting: 1234.9 becomes 1234, shown as "1,234" under an
        // English locale.
        distanceValue.setText(format.format((int) distance));
        dropValue.setText(format.format(denivele));
        // Counts are shown as plain integers, with no grouping.
        daysValue.setText(nbDays + "");
        altitudeValue.setText(format.format((int) maxAltitude));
        runsValue.setText(nbDown + "");
        speedValue.setText(format.format((int) maxSpeed));
        // Shows the resource label, then " : ", then the raw points.
        pointsValue.setText(getContext().getString(R.string.fragment_activity_points) + " : " + points);
        // A new adapter is built on each refresh. Its fourth argument is null, and taps are
        // forwarded through the override below instead.
        challengeListView.setAdapter(new ChallengeListAdapter(getContext(), R.layout.challenge_item, challenges, null) {
            @Override
            protected void challengeListItemClicked(Challenge item) {
                if (headerListener != null) {
                    headerListener.challengeListItemClicked(item);
                }
            }
        });
        // GONE when there are no challenges, so the list takes no room.
        challengeListView.setVisibility(challenges.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The days' list has a title when there are days, and says there are none otherwise. */
    public void displayList(boolean displayList) {
        historyTitle.setText(displayList ? R.string.fragment_activity_days : R.string.fragment_activity_no_day);
    }
}
