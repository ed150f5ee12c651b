/*
 * Holds a season header row and its one text view.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;

/**
 * The header of a season in the list of days, e.g. "Saison 2015/2016".
 */
public class DayHeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView mSeasonView;

    public DayHeaderViewHolder(View v) {
        super(v);
        mSeasonView = (TextView) v.findViewById(R.id.season);
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, mSeasonView);
    }

    public void setSeason(String season) {
        // Joins the resource label, a space and the season text, in that order.
        mSeasonView.setText(itemView.getContext().getString(R.string.fragment_day_list_activity_season) + " " + season);
    }
}
