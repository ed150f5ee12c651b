/*
 * Header row that shows a season label and a points text exactly as given. Only the season view
 * gets the custom font.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;

public class PointsHeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView mSeasonView;
    private TextView mPointsView;

    public PointsHeaderViewHolder(View v) {
        super(v);
        mSeasonView = (TextView) v.findViewById(R.id.season);
        mPointsView = (TextView) v.findViewById(R.id.points);

        FontUtils.applyFonts(FontUtils.FontType.FONT_1, mSeasonView);
    }

    /**
     * Both strings are shown unformatted, so the caller must build the final text.
     */
    public void setSeasonAndPoints(String season, String points) {
        mSeasonView.setText(season);
        mPointsView.setText(points);
    }
}
