/*
 * Lists statistics grouped by season in a SuperSLIM linear layout. The constructor buckets
 * statistics by the season string SeasonUtils gives for each date. Each header row shows its
 * season and summed points, and each cell row shows one statistic. getItemCount allows one header
 * per season plus one row per statistic. Mapping positions to rows and sections uses methods
 * inherited from StatisticsRecyclerAdapter, which read the mStatistics and mStatisticsBySeason
 * fields set here.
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
import fr.zenberel.modules.common.utils.SeasonUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.PointsCellViewHolder;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.PointsHeaderViewHolder;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.DateTime;

public class PointsRecyclerAdapter extends StatisticsRecyclerAdapter {

    private static final int HEADER = 0;
    private static final int CELL = 1;

    private Context mContext;
    private AbstractModuleFragment mAbstractModuleFragment;

    public PointsRecyclerAdapter(Context context, AbstractModuleFragment fragment, List<Statistic> statistics) {
        mContext = context;
        mAbstractModuleFragment = fragment;
        mStatistics = statistics;
        // A LinkedHashMap keeps seasons in the order their first statistic appears, and each
        // season's list keeps input order.
        mStatisticsBySeason = new LinkedHashMap<String, List<Statistic>>();
        mHeadersNumber = 1;
        for (Statistic statistic : statistics) {
            String season = SeasonUtils.getSeasonForDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0));
            List<Statistic> seasonStatistics = mStatisticsBySeason.get(season);
            if (seasonStatistics == null) {
                seasonStatistics = new ArrayList<>();
            }
            seasonStatistics.add(statistic);
            // A season's list is created with its first statistic. Putting an existing key again
            // keeps its place in the LinkedHashMap's order.
            mStatisticsBySeason.put(season, seasonStatistics);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case HEADER:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_points_header, viewGroup, false);
                holder = new PointsHeaderViewHolder(itemView);
                break;
            case CELL:
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_points_cell, viewGroup, false);
                holder = new PointsCellViewHolder(itemView, mContext);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Statistic statistic;
        // SuperSLIM layout params are derived from the view's current params and reapplied after
        // either row type is bound.
        LayoutManager.LayoutParams lp =
                LayoutManager.LayoutParams.from(viewHolder.itemView.getLayoutParams());
        switch (getItemViewType(position)) {
            case HEADER:
                List<Statistic> statistics = seasonStatisticForPosition(position);
                // Season total is getPointsBadges plus getPointsDenivele summed over the season's
                // statistics; two days with 10+5 and 20+0 show 35.
                int points = 0;
                for (Statistic stat : statistics) {
                    points += stat.getPointsBadges() + stat.getPointsDenivele();
                }
                // The label is recomputed from the first statistic, which always exists because a
                // season list is only created when a statistic is added to it.
                String season = SeasonUtils.getSeasonForDate(new DateTime(statistics.get(0).getYear(), statistics.get(0).getMonth(), statistics.get(0).getDay(), 0, 0));
                ((PointsHeaderViewHolder) viewHolder).setSeasonAndPoints(season, "" + points);
                break;
            case CELL:
                statistic = statisticForPosition(position);
                ((PointsCellViewHolder) viewHolder).setStatistic(mAbstractModuleFragment, statistic);
                break;
        }
        // Every row uses LinearSLM, and its section start comes from the inherited
        // sectionFirstPositionForPosition.
        lp.setSlm(LinearSLM.ID);
        lp.setFirstPosition(sectionFirstPositionForPosition(position));
        viewHolder.itemView.setLayoutParams(lp);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        if (isHeaderForPosition(position)) {
            type = HEADER;
        } else {
            type = CELL;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // One header per season plus one row per statistic; 5 statistics spread over 2 seasons
        // give 7 rows.
        return mStatistics.size() + mStatisticsBySeason.size();
    }
}
