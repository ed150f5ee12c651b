/*
 * Binds one day's points row. setStatistic shows the drop points (hidden when zero), the badge
 * points, the formatted date and their total. It then asks TrackingDBHelper for the badges earned
 * within that day and lists them horizontally through a new BadgesRecyclerAdapter. Views and the
 * horizontal layout manager are set up once in the constructor and reused on every bind.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.adapter.BadgesRecyclerAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.List;

import org.joda.time.DateTime;

public class PointsCellViewHolder extends RecyclerView.ViewHolder {

    private Context mContext;
    private TextView mDateTitleView;
    private TextView mDatePointsView;
    private TextView mDropTitleView;
    private TextView mDropPointsView;
    private View mDropSeparatorView;
    private TextView mBadgeTitleView;
    private TextView mBadgePointsView;
    private RelativeLayout mDropLayout;
    private LinearLayout mUnblockedLayout;
    private TextView mUnblockedBadgeTitleView;
    private RecyclerView mRecyclerView;

    public PointsCellViewHolder(View v, Context context) {
        super(v);
        this.mContext = context;
        mDateTitleView = (TextView) v.findViewById(R.id.dateTitle);
        mDatePointsView = (TextView) v.findViewById(R.id.datePoints);
        mDropTitleView = (TextView) v.findViewById(R.id.dropTitle);
        mDropPointsView = (TextView) v.findViewById(R.id.dropPoints);
        mDropSeparatorView = v.findViewById(R.id.dropSeparator);
        mBadgeTitleView = (TextView) v.findViewById(R.id.badgesTitle);
        mBadgePointsView = (TextView) v.findViewById(R.id.badgesPoints);
        mDropLayout = (RelativeLayout) v.findViewById(R.id.drop);
        mUnblockedLayout = (LinearLayout) v.findViewById(R.id.unblockedBadges);
        mUnblockedBadgeTitleView = (TextView) v.findViewById(R.id.unblockedBadgesTitle);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.badgesRecyclerView);
        // The layout manager is fixed here, while setStatistic replaces the adapter on each bind.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        FontUtils.applyFonts(FontUtils.FontType.FONT_1, mDropTitleView, mDropPointsView, mBadgeTitleView, mBadgePointsView, mUnblockedBadgeTitleView);
    }

    public void setStatistic(AbstractModuleFragment fragment, Statistic statistic) {
        // Both branches set visibility because a recycled holder may still show the drop section
        // from an earlier day.
        if (statistic.getPointsDenivele() == 0) {
            mDropLayout.setVisibility(View.GONE);
            mDropSeparatorView.setVisibility(View.GONE);
        } else {
            mDropLayout.setVisibility(View.VISIBLE);
            mDropSeparatorView.setVisibility(View.VISIBLE);
            mDropPointsView.setText(statistic.getPointsDenivele() + "");
        }
        mBadgePointsView.setText(statistic.getPointsBadges() + "");
        mDateTitleView.setText(DateUtils.formatLongDate(new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0)));
        // The total adds both point kinds, e.g. 120 badge points and 30 drop points show "150".
        // When the drop section is hidden it adds 0.
        mDatePointsView.setText((statistic.getPointsBadges() + statistic.getPointsDenivele()) + "");
        // The day's bounds run from 00:00 to 23:59 in the default time zone, which Joda-Time uses
        // for this constructor, and are passed as epoch milliseconds to the badge query.
        long startDate = new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 0, 0).getMillis();
        long endDate = new DateTime(statistic.getYear(), statistic.getMonth(), statistic.getDay(), 23, 59).getMillis();
        // The database is queried on every bind, using the context stored in the constructor.
        List<Badge> badges = TrackingDBHelper.getInstance(mContext).getBadgeListForDates(startDate, endDate);

        // A null or empty result hides the whole badges section. Otherwise a fresh adapter holds
        // that day's badges and the fragment it is given.
        if (badges != null && badges.size() > 0) {
            mUnblockedLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(new BadgesRecyclerAdapter(mContext, fragment, badges));
        } else {
            mUnblockedLayout.setVisibility(View.GONE);
        }
    }
}
