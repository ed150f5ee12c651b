/*
 * Holds one row and its two text views. The views are found once, so a rebind only sets text.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;

/**
 * A row of the activity screen: a title and its figure on the right (hidden for rows that only
 * lead somewhere); the whole row is the button.
 */
public class CellViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitleView;
    private final TextView mValueView;

    public CellViewHolder(View v) {
        super(v);
        mTitleView = (TextView) v.findViewById(R.id.titleTextView);
        mValueView = (TextView) v.findViewById(R.id.valueTextView);
        // Fonts are set once per holder and kept across rebinds.
        FontUtils.applyFonts(FontUtils.FontType.FONT_1, mTitleView, mValueView);
    }

    public void setTitleAndValue(String title, String value) {
        mTitleView.setText(title);
        mValueView.setText(value);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden value leaves no empty space in the row.
     */
    public void hideValue(boolean hide) {
        mValueView.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * The listener goes on itemView, so the whole row takes the tap.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
