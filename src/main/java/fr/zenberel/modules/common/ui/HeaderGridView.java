/*
 * Wraps whatever adapter is set in a HeaderAdapter. It puts each header in the first cell of its
 * own row and fills the rest of that row with blank views, so header rows scroll with the items.
 * The header's cell is a FullWidthLayout, which measures it at the grid's inner width so it spans
 * the row. The wrapper forwards the caller's data changes, and addHeaderView refreshes it, so item
 * positions shift by one row of cells per header.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that scrolls header views above its items, each header on a whole row. Headers are
 * added before the adapter is set; the grid's positions count the header rows' cells first.
 */
public class HeaderGridView extends GridView {

    private final List<View> headers = new ArrayList<>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Works before or after setAdapter; afterwards the wrapper is told to rebuild, which moves
     * every item down by one row.
     */
    public void addHeaderView(View view) {
        headers.add(view);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderAdapter) {
            ((HeaderAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // getAdapter then returns the HeaderAdapter, not the adapter passed in; a null adapter
        // clears the grid.
        super.setAdapter(adapter == null ? null : new HeaderAdapter(adapter));
    }

    private int columns() {
        // getNumColumns can be AUTO_FIT (-1) before layout. Clamping to 1 keeps the header cell
        // count and the position arithmetic from going to zero or below.
        return Math.max(1, getNumColumns());
    }

    /** Lays a header out over the grid's whole width, not a cell's. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the cell width the grid offers and uses the grid's measured width inside its
            // padding; e.g. 1080 wide with 16 padding on each side gives 1048.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The items, after one row of cells per header: the header in the first cell, blanks after it. */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter items;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
            // Forwards the caller's notifications, so the grid refreshes when the wrapped data
            // changes.
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int headerCells() {
            // For example, 2 headers in 3 columns take 6 cells, so grid position 7 is item 1.
            return headers.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : items.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            // Header cells get id -1 and no item.
            return position < headerCells() ? -1 : items.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never clickable, which is why areAllItemsEnabled answers false;
            // item cells keep the wrapped adapter's answer.
            return position >= headerCells() && items.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            // Only the wrapped adapter's types count, since header cells use IGNORE_ITEM_VIEW_TYPE
            // and add no type of their own.
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // header cells are never recycled
            return position < headerCells() ? IGNORE_ITEM_VIEW_TYPE : items.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                return items.getView(position - headerCells(), convertView, parent);
            }
            // The row index is position / columns; e.g. with 3 columns, position 4 is header 1
            // and, since 4 % 3 is 1, a blank.
            View header = headers.get(position / columns());
            if (position % columns() != 0) {
                // the rest of the header's row: blanks as high as the header
                View blank = new View(parent.getContext());
                // Takes the header's current height, which is 0 until the header has been laid out
                // once.
                blank.setMinimumHeight(header.getHeight());
                return blank;
            }
            // A view can have only one parent, so a header already wrapped is handed back in its
            // existing FullWidthLayout rather than added again.
            if (header.getParent() instanceof FullWidthLayout) {
                return (View) header.getParent();
            }
            FullWidthLayout row = new FullWidthLayout(parent.getContext());
            row.addView(header);
            return row;
        }
    }
}
