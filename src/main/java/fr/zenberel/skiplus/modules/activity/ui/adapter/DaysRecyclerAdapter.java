/*
 * Lists ski days grouped by season in a sticky-section RecyclerView, each season showing a sticky
 * season header, a row of season totals and one cell per day. The constructor buckets the
 * statistics by season; the position helpers inherited from StatisticsRecyclerAdapter map each
 * adapter position to a season or a day, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder use them to choose, create and fill the matching holder. Tapping a day cell
 * opens the detail screen for that date through the host fragment.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSLM;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.SeasonUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.fragment.DetailActivityFragment_;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.DayCellViewHolder;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.DayHeaderViewHolder;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.NumbersViewHolder;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class DaysRecyclerAdapter extends StatisticsRecyclerAdapter
{
    /**
     * View types returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch on
     * these same values.
     */
    private static final int NUMBERS_HEADER = 0;
    private static final int CELL = 1;
    private static final int STICKY_HEADER = 2;

    private Context mContext;
    private NumberFormat format = NumberFormat.getNumberInstance();
	private AbstractModuleFragment mAbstractModuleFragment;

    public DaysRecyclerAdapter(Context context, AbstractModuleFragment abstractModuleFragment, List<Statistic> statistics)
    {
        mContext = context;
        mAbstractModuleFragment = abstractModuleFragment;
        mStatistics = statistics;
        mStatisticsBySeason = new LinkedHashMap<String, List<Statistic>>();
        // Each season adds two rows before its days, the sticky header and the numbers header,
        // which getItemCount also counts.
        mHeadersNumber = 2;

        // The LinkedHashMap keeps seasons in the order each first appears in statistics, and days
        // within a season keep their input order; putting back an existing key leaves that order
        // unchanged.
        for (Statistic statistic : statistics) {
        	String mCurrentSeason = SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0));
            List<Statistic> statisticsForCurrentSeason = mStatisticsBySeason.get(mCurrentSeason);
            if (statisticsForCurrentSeason == null) {
            	statisticsForCurrentSeason = new ArrayList<Statistic>();
            }
            statisticsForCurrentSeason.add(statistic);
            mStatisticsBySeason.put(mCurrentSeason, statisticsForCurrentSeason);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {

        	case NUMBERS_HEADER: {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_activity_numbers, viewGroup, false);
                viewHolder = new NumbersViewHolder(view, mContext, true);
                break;
            }

            case CELL: {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_days_cell, viewGroup, false);
                viewHolder = new DayCellViewHolder(view);
                break;
            }

            case STICKY_HEADER: {
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.fragment_days_header, viewGroup, false);
                viewHolder = new DayHeaderViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        final LayoutManager.LayoutParams lp = LayoutManager.LayoutParams.from(viewHolder.itemView.getLayoutParams());

        switch (getItemViewType(position)) {
            case NUMBERS_HEADER: {
                ((NumbersViewHolder) viewHolder).setStatistics(seasonStatisticForPosition(position), true);
                break;
            }

            case CELL: {
                final Statistic statistic = statisticForPosition(position);
                // Elevation is truncated to whole meters and distance turned from meters into
                // kilometers; for a non-metric locale both are then converted to feet and miles.
                float dentelveFloat = (float) statistic.getDenivele();
                double distanceFloat = statistic.getDistance() / 1000f;
                int denivele = (int)(dentelveFloat);

                if ((DistanceUtils.getMeasure(Locale.getDefault())) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
                    denivele = (int) (DistanceUtils.convertMeterToFeet(denivele));
                    distanceFloat = DistanceUtils.convertKmToMiles(distanceFloat);
                }

                // Points / day
                int points = 0;
                // Daily points are the sum of badge points and elevation points, e.g. 30 + 120
                // shows "150".
                points += statistic.getPointsBadges();
                points += statistic.getPointsDenivele();

                DayCellViewHolder dayCellViewHolder = ((DayCellViewHolder) viewHolder);
                // The station is reloaded by id from the database; when it is absent or unnamed
                // the cell shows "- - -".
                Station mStation = TrackingDBHelper.getInstance(mContext).searchStationWithId(statistic.getStation().getId());
                
                // Month numbers index the months array from 1, so month 1 reads element 0; days
                // under 10 are zero-padded, so 7 shows "07"; distance is truncated to whole units,
                // so 12345 m shows 12 km.
                dayCellViewHolder.setMonthDayResortAndNumbers(
                        mContext.getResources().getStringArray(R.array.months)[statistic.getMonth()-1],
                        (statistic.getDay()>=10?""+statistic.getDay():"0"+statistic.getDay()),
                        mStation != null && mStation.getName() != null ? mStation.getName() : "- - -",
                        mContext.getString(R.string.fragment_days_numbers_format, format.format(denivele), DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE,Locale.getDefault()), format.format((int) distanceFloat), DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE,Locale.getDefault()),""+points,mContext.getString(R.string.pts_string))
                );

                dayCellViewHolder.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	// The day's date is passed as separate year, month and day arguments to
                    	// the detail fragment.
                    	DetailActivityFragment_.FragmentBuilder_ fragment = DetailActivityFragment_.builder();
                    	fragment.arg("DATE_YEAR_KEY", statistic.getYear());
                    	fragment.arg("DATE_MONTH_KEY", statistic.getMonth());
                    	fragment.arg("DATE_DAY_KEY", statistic.getDay());
                        mAbstractModuleFragment.startFragment(fragment);
                    }
                });
                break;
            }

            case STICKY_HEADER: {
            	List<Statistic> statistics = seasonStatisticForPosition(position);
            	// The season label is derived from the section's first day, in the same way the
            	// constructor derived its grouping key.
            	String season = SeasonUtils.getSeasonForDate(new DateTime(statistics.get(0).getYear(), statistics.get(0).getMonth(), statistics.get(0).getDay(), 0, 0));
            	
				((DayHeaderViewHolder)viewHolder).setSeason(season);
                break;
            }
        }

        // Every row, header or cell, gets SuperSLim's linear section manager and its section's
        // first position on each bind, so recycled views land in the right section.
        lp.setSlm(LinearSLM.ID);
        lp.setFirstPosition(sectionFirstPositionForPosition(position));
        viewHolder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position)
    {
        return isHeaderForPosition(position) ? STICKY_HEADER : 
        		(isAnotherHeaderForPosition(STICKY_HEADER, position) ? 
        				NUMBERS_HEADER : CELL);
    }

    @Override
    public int getItemCount()
    {
        // One row per day plus two per season; e.g. 10 days over 2 seasons give 14 rows.
        return mStatistics.size() + (mStatisticsBySeason.size()*2);
    }

}
