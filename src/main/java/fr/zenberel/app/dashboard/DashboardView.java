/*
 * Lays out dashboard widgets in a grid that fills rows from left to right, using one child view
 * per item of a DashboardAdapter. A data-set observer, held only while it is registered, turns
 * adapter changes into added, kept or removed children and attaches click and long-click callbacks
 * that report the item's index and holder. Measuring and layout both pair child i with adapter
 * item i. A widget spans `getCols()` columns, or the whole row when it has tiny height. Pause and
 * resume events are passed on to the widget children.
 */
package fr.zenberel.app.dashboard;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.WidgetHolder;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

import java.util.ArrayList;
import java.util.List;

@EViewGroup
public class DashboardView extends ViewGroup {

	/**
	 * Used until setMaxCols is called; any value must be positive, since onMeasure divides by it.
	 */
	private static final int DEFAULT_MAX_COLS = 2;

	private DashboardAdapter adapter;

	private int maxCols = DEFAULT_MAX_COLS;

	/**
	 * Pixel gap put both between the columns of a row and between rows.
	 */
	@DimensionPixelSizeRes
	int dashboardWidgetMargin;

	private OnWidgetClickListener onWidgetClickListener;

	private OnWidgetLongClickListener onWidgetLongClickListener;

	/**
	 * Non-null only while registered with the current adapter, so attach, detach and setAdapter
	 * never register it twice.
	 */
	private DataSetObserver dataSetObserver;

	public DashboardView(Context context) {
		super(context);
	}

	public DashboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DashboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeightSpec = MeasureSpec.getSize(heightMeasureSpec);

		if (adapter != null) {
			// Column width once the gaps are taken out; for example, a width of 1000, 2 columns
			// and a margin of 10 give (1000 - 10) / 2 = 495.
			int oneColWidth = (viewWidthSpec - ((maxCols - 1) * dashboardWidgetMargin)) / maxCols;
			int colIndex = 0;
			int rowIndex = 0;
			int wholeViewHeight = 0;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				WidgetHolder curWidgetHolder = adapter.getItem(i);
				// A tiny-height widget always spans every column, so it has a row to itself.
				int curWidgetCols = curWidgetHolder.isTinyHeight() ? maxCols : curWidgetHolder.getCols();
				// An n-column widget also spans the n - 1 gaps inside it, so with the numbers
				// above a 2-column widget is 495 * 2 + 10 = 1000 wide.
				int curChildWidthSpec = MeasureSpec.makeMeasureSpec(oneColWidth * curWidgetCols + (curWidgetCols - 1)
						* dashboardWidgetMargin, MeasureSpec.EXACTLY);
				// Heights are capped at one column width, which keeps normal widgets no taller
				// than wide; tiny-height widgets get UNSPECIFIED and pick their own height.
				int curChildHeightSpec = MeasureSpec.makeMeasureSpec(oneColWidth, curWidgetHolder.isTinyHeight() ? MeasureSpec.UNSPECIFIED
						: MeasureSpec.AT_MOST);
				measureChild(getChildAt(i), curChildWidthSpec, curChildHeightSpec);
				colIndex += curWidgetCols;
				int nextColIndex = colIndex;
				// Looks ahead at the next widget's span to tell whether it would still fit in this
				// row.
				if (i < childCount - 1) {
					curWidgetHolder = adapter.getItem(i + 1);
					nextColIndex += curWidgetHolder.isTinyHeight() ? maxCols : curWidgetHolder.getCols();
				}
				// A row ends when it is full, when the next widget would overflow it, or at the
				// last child; with 2 columns and spans 1, 1, 2 the rows end at i = 1 and i = 2.
				if (colIndex >= maxCols || nextColIndex > maxCols || i == childCount - 1) {
					// Only the height of the child that ends the row is added, plus one margin for
					// every row after the first.
					wholeViewHeight += getChildAt(i).getMeasuredHeight();
					if( rowIndex > 0 ) {
						wholeViewHeight += dashboardWidgetMargin;
					}
					colIndex = 0;
					rowIndex++;
				}
			}
			 viewHeightSpec = MeasureSpec.makeMeasureSpec(wholeViewHeight, MeasureSpec.AT_MOST);
		}

		setMeasuredDimension(viewWidthSpec, viewHeightSpec);
		if (adapter != null) {
			// The adapter is told only after the measured size has been set.
			adapter.onMeasureFinished();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (adapter != null) {
			int colIndex = 0;
			int curColRight = 0;
			int curRowBottom = 0;
			int curRowMaxHeight = 0;

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				// Stops placing children, and logs, once the child index runs past the adapter's
				// item count.
				if (i > adapter.getCount()) {
					Logger.warn("Dashboard's adapter doesn't seems to be synced with displayed views. This shouldn't happens");
					return;
				}

				WidgetHolder curWidgetHolder = adapter.getItem(i);
				int curWidgetCols = curWidgetHolder.isTinyHeight() ? maxCols : curWidgetHolder.getCols();
				// Wraps to a new row when this widget's span would pass maxCols; the next row
				// starts below the last placed child's height plus one margin.
				if (colIndex + curWidgetCols > maxCols) {
					colIndex = 0;
					curColRight = 0;
					curRowBottom += curRowMaxHeight + dashboardWidgetMargin;
				}
				View childView = getChildAt(i);
				int childWidth = childView.getMeasuredWidth();
				curRowMaxHeight = childView.getMeasuredHeight();
				// Positions are relative to this view, so the l, t, r and b arguments are not
				// used.
				childView.layout(curColRight, curRowBottom, curColRight + childWidth, curRowBottom + curRowMaxHeight);

				curColRight += (childWidth + dashboardWidgetMargin);
				colIndex += curWidgetCols;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registers only when no observer is active, which covers both the first attach and a
		// later re-attach after onDetachedFromWindow.
		if (adapter != null && dataSetObserver == null) {
			dataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering here stops the adapter from holding on to a detached view through its
		// observer; onAttachedToWindow registers a new one when the view is attached again.
		if (adapter != null && dataSetObserver != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
		}
	}

	public void setAdapter(DashboardAdapter adapter) {
		// Setting the same adapter again does nothing; passing null only unregisters the old
		// observer, so detaching doesn't unregister it again, and keeps the old reference.
		if (this.adapter != adapter) {
			if (this.adapter != null && dataSetObserver != null) {
				this.adapter.unregisterDataSetObserver(dataSetObserver);
				dataSetObserver = null;
			}
			if (adapter != null) {
				this.adapter = adapter;
				dataSetObserver = new AdapterDataSetObserver();
				this.adapter.registerDataSetObserver(dataSetObserver);
				// Firing a change at once makes the observer build the children for the new
				// adapter right away.
				this.adapter.notifyDataSetChanged();
			}

		}
	}

	public int getMaxCols() {
		return maxCols;
	}

	public void setMaxCols(int maxCols) {
		this.maxCols = maxCols;
		// A new column count changes every width and row break, so a full measure and layout pass
		// is requested.
		this.requestLayout();
	}

	public void propagateOnDashboardPause() {
		Logger.debug("Propagate onPause on widgets");
		// Only children that are BaseWidgetView receive the pause call; other views are skipped.
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof BaseWidgetView) {
				((BaseWidgetView) childView).onDashboardPause();
			}
		}
	}

	public void propagateOnDashboardResume() {
		Logger.debug("Propagate onResume on widgets");
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof BaseWidgetView) {
				((BaseWidgetView) childView).onDashboardResume();
			}
		}
	}

	public OnWidgetLongClickListener getOnWidgetLongClickListener() {
		return onWidgetLongClickListener;
	}

	public void setOnWidgetLongClickListener(OnWidgetLongClickListener onWidgetLongClickListener) {
		this.onWidgetLongClickListener = onWidgetLongClickListener;
	}

	public OnWidgetClickListener getOnWidgetClickListener() {
		return onWidgetClickListener;
	}

	public void setOnWidgetClickListener(OnWidgetClickListener onWidgetClickListener) {
		this.onWidgetClickListener = onWidgetClickListener;
	}

	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// Rebuilds or reattaches one view per adapter item; views for items that were removed
			// are detached at the end.
			final int count = adapter.getCount();
			final List<View> widgetViews = new ArrayList<View>();

			Logger.trace("onChanged : count = %d", count);
			for (int i = 0; i < count; i++) {
				// Passes no convertView, so any view reuse is up to the adapter, which may hand
				// back a view that is already a child here.
				View widgetView = adapter.getView(i, null, DashboardView.this);

				if (widgetView != null) {
					widgetViews.add(widgetView);
					// Each callback captures the position at build time but reads the holder from
					// the adapter when the click happens.
					final int index = i;
					widgetView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onWidgetClickListener != null) {
								onWidgetClickListener.onWidgetClick(index, adapter.getItem(index));
							}
						}
					});
					widgetView.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// With no listener this returns false, so the long press is not
							// consumed.
							return onWidgetLongClickListener != null
									&& onWidgetLongClickListener.onWidgetLongClick(index, adapter.getItem(index));
						}
					});

					ViewParent widgetViewParent = widgetView.getParent();
					// A view can have only one parent, so it is taken out of any other group
					// before addView; a new view is appended at the end, while one already
					// attached keeps its slot.
					if (widgetViewParent != DashboardView.this) {
						if (widgetViewParent != null) {
							((ViewGroup) widgetViewParent).removeView(widgetView);
						}
						addView(widgetView);
					} else {
						Logger.trace("widgetView %d was already linked to this dashboard. We'll just keep it", i);
					}
					widgetView.invalidate();
				}
			}
			// Walks backwards so that removing a child does not shift the indexes still to be
			// checked.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				if (!widgetViews.contains(getChildAt(i))) {
					removeViewAt(i);
				}
			}
			DashboardView.this.requestLayout();
			// requestLayout only schedules a pass, so this call runs before the next onMeasure and
			// onLayout.
			adapter.onLayoutFinished();
		}
	}

	public interface OnWidgetClickListener {
		void onWidgetClick(int curIndex, WidgetHolder curWidget);
	}

	public interface OnWidgetLongClickListener {
		boolean onWidgetLongClick(int curIndex, WidgetHolder curWidget);
	}
}
