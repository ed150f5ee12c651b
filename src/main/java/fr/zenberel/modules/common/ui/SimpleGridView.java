/*
 * Lays out a BaseAdapter's views as square-width cells in fixed-width rows, and keeps its children
 * in step with the adapter through a DataSetObserver. The observer is registered in setAdapter and
 * in onAttachedToWindow, and removed on detach. On each data change it reuses or adds child views,
 * drops surplus children and requests a layout. onMeasure sizes the cells and onLayout positions
 * them. Clicking a cell updates the single selected position and forwards the click to the
 * OnItemClickListener.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;

import fr.zenberel.modules.common.utils.Logger;

/**
 * Simple grid view
 * <p/>
 * Lays out the adapter's views in rows of {@link #getNumColumns()} cells,
 * spaced from each other by {@link #getCellMargin()}.
 */
public class SimpleGridView extends ViewGroup {

	/**
	 * The number of columns of a gird view.
	 */
	private int numColumns = 2;

	private int cellMargin = 0;

	private BaseAdapter adapter;

	private OnItemClickListener onItemClickListener;

	private DataSetObserver dataSetObserver;

	/**
	 * Index of the selected child, or -1 when nothing is selected.
	 */
	private int selectedPosition = SELECTED_POSITION_INVALID;

	private boolean handleSelection = true;

	private static final int SELECTED_POSITION_INVALID = -1;

	public SimpleGridView(Context context) {
		super(context);
	}

	public SimpleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);



		if (adapter != null) {
			// Splits the width minus the gaps between columns. For example, w=1000 with 2 columns
			// and a margin of 20 gives (1000 - 20) / 2 = 490 px per cell.
			int cellSize = (w - (getNumColumns() - 1) * getCellMargin()) / getNumColumns();

			int x = 0;
			int y = 0;

			h = 0;

			// Every child gets exactly the cell width and at most the cell size as its height. x
			// counts the cells in the current row and y counts completed rows.
			for (int i = 0, N = getChildCount(); i < N; i++) {
				int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
				int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.AT_MOST);

				measureChild(getChildAt(i), childWidthMeasureSpec, childHeightMeasureSpec);

				x++;
				if (x >= numColumns) {
					// A row adds only the height of its last child. A last row that is not full
					// is added after the loop.
					h += getChildAt(i).getMeasuredHeight();
					if (y > 0) h += getCellMargin();

					x = 0;
					y++;
				}
			}

			// A partial last row adds the height of the final child. With 5 children in 2 columns,
			// that is two full rows plus the fifth child, with a margin before each row after the
			// first.
			if (x > 0) {
				h += getChildAt(getChildCount() - 1).getMeasuredHeight();
				if (y > 0) h += getCellMargin();
			}

			h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);
		}

		this.setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean hasChanged, int l, int t, int r, int b) {

		if (this.adapter != null) {

			int x = 0;
			int _l = 0;
			int _t = 0;
			int _h = 0;

			for (int i = 0, N = getChildCount(); i < N; i++) {

				// Stops laying out the remaining children, with a warning, once the child index
				// passes the adapter's count.
				if (i > this.adapter.getCount()) {
					Logger.warn("GridView's adapter doesn't seems to be synced with displayed views. This shouldn't happens");
					return;
				}

				// Starting a new row resets the left edge and moves the top down by the height of
				// the last child placed plus one margin.
				if (x >= numColumns) {
					_l = 0;
					_t = _t + _h + getCellMargin();
					x = 0;
				}

				View child = getChildAt(i);

				int w = child.getMeasuredWidth();
				_h = child.getMeasuredHeight();

				child.layout(_l, _t, _l + w, _t + _h);

				_l = _l + w + getCellMargin();

				x++;
			}

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-registers an observer that onDetachedFromWindow dropped, so a reattached grid resumes
		// tracking adapter changes.
		if (adapter != null && dataSetObserver == null) {
			dataSetObserver = new AdapterDataSetObserver();
			adapter.registerDataSetObserver(dataSetObserver);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (adapter != null && dataSetObserver != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
			dataSetObserver = null;
		}
		super.onDetachedFromWindow();
	}

	public int getNumColumns() {
		return numColumns;
	}

	public void setNumColumns(int numColumns) {
		if (numColumns < 0)
			throw new IllegalArgumentException();
		this.numColumns = numColumns;
	}

	public int getCellMargin() {
		return cellMargin;
	}

	public void setCellMargin(int cellMargin) {
		this.cellMargin = cellMargin;
	}

	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != adapter) {
			if (this.adapter != null && dataSetObserver != null) {
				this.adapter.unregisterDataSetObserver(dataSetObserver);
				dataSetObserver = null;
			}

			if (adapter != null) {
				this.adapter = adapter;

				dataSetObserver = new AdapterDataSetObserver();
				this.adapter.registerDataSetObserver(dataSetObserver);

				// Triggers the observer's onChanged right away, which builds the children for the
				// new adapter.
				this.adapter.notifyDataSetChanged();
			}
		}
	}

	public boolean isHandleSelection() {
		return handleSelection;
	}

	public void setHandleSelection(boolean handleSelection) {
		this.handleSelection = handleSelection;
	}

	/**
	 * Clears the highlight on the old child before storing and highlighting the new one. Positions
	 * outside the current children are ignored by setSelection.
	 */
	public void setSelectedPosition(int position) {
		// Remove old selection
		setSelection(selectedPosition, false);

		// Update selected position
		selectedPosition = position;

		// Set new selection ...
		setSelection(position, true);
	}

	private void setSelection(int position, boolean selected) {
		if (handleSelection && position >= 0 && position < getChildCount()) {
			View view = getChildAt(position);
			view.setSelected(selected);
			view.invalidate();
		}
	}

	public boolean isSelected(int position) {
		return handleSelection && (selectedPosition != SELECTED_POSITION_INVALID && selectedPosition == position);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private class AdapterDataSetObserver extends DataSetObserver {

		@Override
		public void onChanged() {

			final int count = adapter.getCount();
			int childCount = getChildCount();

			// Passes the existing child at the same index as convertView, so the adapter can reuse
			// it instead of inflating a new view.
			for (int i = 0; i < count; i++) {
				View convertView = null;
				if (i < childCount) {
					convertView = getChildAt(i);
				}

				final View cellView = adapter.getView(i, convertView, SimpleGridView.this);

				if (cellView != null) {

					ViewParent widgetViewParent = cellView.getParent();

					// A view that is not already a child here is detached from any other parent
					// first, because a view can only have one parent. It is then inserted at index
					// i.
					if (widgetViewParent != SimpleGridView.this) {

						if (widgetViewParent != null) {
							((ViewGroup) widgetViewParent).removeView(cellView);
						}

						addView(cellView, i);
					}

					final int index = i;
					// The listener captures the index, so clicks report the position at bind time
					// and the adapter id for that position.
					cellView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setSelectedPosition(index);

							if (onItemClickListener != null) {
								onItemClickListener.onItemClick(SimpleGridView.this, cellView, index, adapter.getItemId(index));
							}
						}
					});


					if (handleSelection) {
						// If view is selectable and was previously selected, restore that state
						cellView.setSelected(isSelected(i));
					}

					cellView.invalidate();
				}
			}

			// Trims children left over from a larger previous data set so the child count matches
			// the adapter's count.
			while (getChildCount() > count) {
				removeViewAt(getChildCount() - 1);
			}

			requestLayout();
		}
	}

	public interface OnItemClickListener {
		void onItemClick(SimpleGridView parent, View view, int position, long id);
	}
}
