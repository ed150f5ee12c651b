/*
 * Shows a summary of skiing statistics in one RecyclerView row. The constructor labels six tiles
 * with titles and units for the default locale, and picks one of two looks from the margin flag.
 * setStatistics then sums or takes the maximum over a list of daily Statistic records, converts to
 * imperial units outside metric locales, and fills the value views. It can also stagger an
 * entrance animation over the tiles. The context, root view and margin flag are kept so
 * setStatistics can look up views and strings after construction; the flag also decides whether
 * the season title shows a year range or a single year.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.SeasonUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class NumbersViewHolder extends RecyclerView.ViewHolder {

    /**
     * Default-locale number format shared by every formatted value, so grouping follows the
     * locale, e.g. 12345 shows as "12,345" in an English locale.
     */
    private NumberFormat format = NumberFormat.getNumberInstance();
    private Context mContext;
    private View mView;
    /**
     * Boxed flag unboxed in the constructor and in setStatistics, so it must not be null.
     */
    private Boolean mMargin;

    public NumbersViewHolder(View v, Context context, Boolean margin) {
        super(v);

        mContext = context;
        mView = v;
        mMargin = margin;

        // Titles and their unit suffixes are set once here for the default locale; later binds
        // only change the values.
        TextView distanceTitle = (TextView) v.findViewById(R.id.distanceTitle);
        distanceTitle.setText(context.getString(R.string.fragment_activity_distance, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, Locale.getDefault())));
        TextView dropTitle = (TextView) v.findViewById(R.id.dropTitle);
        dropTitle.setText(context.getString(R.string.fragment_activity_denivele, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, Locale.getDefault())));
        TextView daysTitle = (TextView) v.findViewById(R.id.daysTitle);
        daysTitle.setText(context.getString(R.string.fragment_activity_ski_days));
        TextView altitudeTitle = (TextView) v.findViewById(R.id.altitudeTitle);
        altitudeTitle.setText(context.getString(R.string.fragment_activity_altitude_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.ALTITUDE, Locale.getDefault())));
        TextView runsTitle = (TextView) v.findViewById(R.id.runsTitle);
        runsTitle.setText(context.getString(R.string.fragment_detail_activity_down));
        TextView speedTitle = (TextView) v.findViewById(R.id.speedTitle);
        speedTitle.setText(context.getString(R.string.fragment_activity_speed_max, DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.SPEED, Locale.getDefault())));
        TextView seasonTitle = (TextView) v.findViewById(R.id.seasonTitle);
        // Both branches set visibility explicitly, so the layout's defaults never decide it; only
        // the margin look repaints the main layout white and the six tiles with the list
        // background colour.
        if (!margin) {
            v.findViewById(R.id.margin_bottom).setVisibility(View.GONE);
            v.findViewById(R.id.separator).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.margin_bottom).setVisibility(View.VISIBLE);
            v.findViewById(R.id.separator).setVisibility(View.VISIBLE);
            v.findViewById(R.id.main_layout).setBackgroundColor(context.getResources().getColor(android.R.color.white));
            v.findViewById(R.id.layout1).setBackgroundColor(context.getResources().getColor(R.color.background_list_color));
            v.findViewById(R.id.layout2).setBackgroundColor(context.getResources().getColor(R.color.background_list_color));
            v.findViewById(R.id.layout3).setBackgroundColor(context.getResources().getColor(R.color.background_list_color));
            v.findViewById(R.id.layout4).setBackgroundColor(context.getResources().getColor(R.color.background_list_color));
            v.findViewById(R.id.layout5).setBackgroundColor(context.getResources().getColor(R.color.background_list_color));
            v.findViewById(R.id.layout6).setBackgroundColor(context.getResources().getColor(R.color.background_list_color));
        }

        // seasonTitle gets its font here but its text only in setStatistics.
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, distanceTitle, dropTitle, daysTitle, altitudeTitle, runsTitle, speedTitle, seasonTitle);
    }

    /**
     * Each list element counts as one day, so nbDays equals the list size. An empty list leaves
     * every total at zero and minYear at its marker.
     */
    public void setStatistics(List<Statistic> statistics, Boolean shouldAnimate) {
        int nbDays = 0;
        int nbDown = 0;
        double distance = 0;
        double maxSpeed = 0;
        int denivele = 0;
        int altitude = 0;
        // 9999999 marks "no season found yet"
        int minYear = 9999999;
        int maxYear = 0;
        for (Statistic statistic : statistics) {
            nbDays++;
            nbDown += statistic.getNbDown();
            // Divides each record's distance by 1000 into the kilometres that convertKmToMiles
            // expects below, accumulating in a double.
            distance += statistic.getDistance() / 1000;
            denivele += statistic.getDenivele();
            if (altitude < statistic.getMaxAltitude()) {
                // The cast truncates, e.g. a maximum of 2450.8 is kept as 2450.
                altitude = (int) statistic.getMaxAltitude();
            }
            // m/s to km/h
            if (maxSpeed < statistic.getMaxSpeed() * 3.6f) {
                // Example: a maximum of 12.5 m/s becomes 45 km/h, and it is compared against the
                // largest value seen so far.
                maxSpeed = statistic.getMaxSpeed() * 3.6f;
            }
            // Each record's date at midnight is mapped to a season, and that season's start and
            // end years widen the overall range. Records all from one season starting in year Y
            // and ending in Y+1 give minYear Y and maxYear Y+1.
            String season = SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0));
            int seasonMinYear = SeasonUtils.getStartDateForSeason(season).getYear();
            if (minYear > seasonMinYear) {
                minYear = seasonMinYear;
            }
            int seasonMaxYear = SeasonUtils.getEndDateForSeason(season).getYear();
            if (maxYear < seasonMaxYear) {
                maxYear = seasonMaxYear;
            }
        }

        // Conversion runs once on the totals, after the loop; any non-metric system uses feet and
        // miles. Altitude and drop are truncated back to int after conversion.
        if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
            altitude = (int)DistanceUtils.convertMeterToFeet(altitude);
            denivele = (int)DistanceUtils.convertMeterToFeet(denivele);
            maxSpeed = DistanceUtils.convertKmToMiles(maxSpeed);
            distance = DistanceUtils.convertKmToMiles(distance);
        }

        TextView distanceValue = (TextView) mView.findViewById(R.id.distanceValue);
        // Distance and speed are truncated toward zero before formatting, e.g. 12.9 shows as "12".
        distanceValue.setText(format.format((int)distance));
        TextView dropValue = (TextView) mView.findViewById(R.id.dropValue);
        dropValue.setText(format.format(denivele));
        TextView daysValue = (TextView) mView.findViewById(R.id.daysValue);
        // Days and runs are concatenated as plain text, so they get no grouping separators.
        daysValue.setText(nbDays + "");
        TextView altitudeValue = (TextView) mView.findViewById(R.id.altitudeValue);
        altitudeValue.setText(format.format(altitude));
        TextView runsValue = (TextView) mView.findViewById(R.id.runsValue);
        runsValue.setText(nbDown + "");
        TextView speedValue = (TextView) mView.findViewById(R.id.speedValue);
        speedValue.setText(format.format((int)maxSpeed));

        TextView seasonTitle = (TextView) mView.findViewById(R.id.seasonTitle);
        // The margin look shows the season range as "min/max". Otherwise only the first year is
        // shown, with "-" when no record lowered minYear from its marker.
        if (mMargin) {
            seasonTitle.setText(mContext.getString(R.string.fragment_days_statistics_season_title, minYear + "/" + maxYear));
        } else {
            seasonTitle.setText(mContext.getString(R.string.fragment_activity_statistics_season_title, minYear != 9999999 ? minYear + "" : "-"));
        }

        // Each tile needs its own Animation instance because the start offset belongs to the
        // instance. Offsets step by 100 ms, so the six tiles begin from 0 to 500 ms in order.
        if (shouldAnimate) {
            Animation appearAnimation1 = AnimationUtils.loadAnimation(mContext, R.anim.appear);
            appearAnimation1.setStartOffset(0);
            mView.findViewById(R.id.layout1).startAnimation(appearAnimation1);

            Animation appearAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.appear);
            appearAnimation2.setStartOffset(100);
            mView.findViewById(R.id.layout2).startAnimation(appearAnimation2);

            Animation appearAnimation3 = AnimationUtils.loadAnimation(mContext, R.anim.appear);
            appearAnimation3.setStartOffset(200);
            mView.findViewById(R.id.layout3).startAnimation(appearAnimation3);

            Animation appearAnimation4 = AnimationUtils.loadAnimation(mContext, R.anim.appear);
            appearAnimation4.setStartOffset(300);
            mView.findViewById(R.id.layout4).startAnimation(appearAnimation4);

            Animation appearAnimation5 = AnimationUtils.loadAnimation(mContext, R.anim.appear);
            appearAnimation5.setStartOffset(400);
            mView.findViewById(R.id.layout5).startAnimation(appearAnimation5);

            Animation appearAnimation6 = AnimationUtils.loadAnimation(mContext, R.anim.appear);
            appearAnimation6.setStartOffset(500);
            mView.findViewById(R.id.layout6).startAnimation(appearAnimation6);
        }
    }
}
