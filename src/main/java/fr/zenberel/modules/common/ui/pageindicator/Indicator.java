/*
 * Horizontal, centred row of small dot views that marks one position among several.
 * setNumberOfIndicator rebuilds the dots, and setPosition checks the dot at the given index and
 * unchecks the rest.
 */
package fr.zenberel.modules.common.ui.pageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DimensUtils;

public class Indicator extends LinearLayout {

	private Context context;
	private Integer selectedDrawable;
	private Integer unselectedDrawable;

	public Indicator(Context context) {
		super(context);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setUnselectedDrawable(Integer unselectedDrawable) {
		this.unselectedDrawable = unselectedDrawable;
	}

	public void setSelectedDrawable(Integer selectedDrawable) {
		this.selectedDrawable = selectedDrawable;
	}

	/**
	 * Clears first so repeated calls replace the dots rather than append; zero or a negative count
	 * leaves the row empty.
	 */
	public void setNumberOfIndicator(int num) {
        removeAllViews();
		// One 6dp-square params object is shared by every dot.
		LayoutParams params = new LayoutParams(DimensUtils.dipToPx(context, 6),
				DimensUtils.dipToPx(context, 6));

        setDividerDrawable(getResources().getDrawable(R.drawable.indicator_divider));
        // Spacing comes from the divider drawable, shown only between dots, not at the ends.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
		for (int i = 0; i < num; i++) {
			// Built through IndicatorItem_.build so its helper is set and afterViews has already
			// run before setChecked.
			IndicatorItem indicatorItem = IndicatorItem_.build(context);
            indicatorItem.setChecked(false);
			indicatorItem.setLayoutParams(params);
			addView(indicatorItem);
		}
	}

	/**
	 * An index outside 0..count-1 leaves every dot unchecked; the cast relies on the children
	 * being only the dots added by setNumberOfIndicator.
	 */
	public void setPosition(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((IndicatorItem) getChildAt(i)).setChecked(position == i);
		}
	}

}
