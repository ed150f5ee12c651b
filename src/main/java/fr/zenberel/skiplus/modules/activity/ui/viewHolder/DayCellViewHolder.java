/*
 * Holds one day row. Its four text views are found once, and the caller passes all four texts
 * already formatted.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;

/**
 * A ski day in the list of days: its month and day, the resort, and its figures in one line; a
 * tap opens the day.
 */
public class DayCellViewHolder extends RecyclerView.ViewHolder {

    private final TextView mMonthView;
    private final TextView mDayView;
    private final TextView mResortView;
    private final TextView mNumbersView;

    public DayCellViewHolder(View v) {
        super(v);
        mMonthView = (TextView) v.findViewById(R.id.monthTextView);
        mDayView = (TextView) v.findViewById(R.id.dayTextView);
        mResortView = (TextView) v.findViewById(R.id.stationTextView);
        mNumbersView = (TextView) v.findViewById(R.id.informationTextView);
        // Fonts are set once per holder and kept across rebinds.
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, mMonthView, mDayView, mResortView, mNumbersView);
    }

    /**
     * The strings are shown exactly as given; no formatting happens here.
     */
    public void setMonthDayResortAndNumbers(String month, String day, String resort, String numbers) {
        mMonthView.setText(month);
        mDayView.setText(day);
        mResortView.setText(resort);
        mNumbersView.setText(numbers);
    }

    /**
     * The listener goes on itemView, so the whole row takes the tap.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
