/*
 * Stand-in for the LayoutManager of the SuperSLiM library (com.tonicartos.superslim, not on Maven
 * Central): a vertical list made of sections. Each item's LayoutParams name the first position of its
 * section: the item at that position is the section's header and takes a whole row; the others follow
 * one per row (LinearSLM) or in rows of GridSLM.LayoutParams' number of columns (GridSLM).
 */
package com.tonicartos.superslim;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's LayoutManager, headers here are never sticky or overlaid but scroll away
 * with their section, and there is no scrollToPosition, smooth scrolling or saved scroll state, so
 * a new layout manager starts at the top.
 */
public class LayoutManager extends RecyclerView.LayoutManager {

    /** The first row on screen starts at this position, this many pixels below the top (0 or less). */
    private int anchor, anchorOffset;

    public LayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return LayoutParams.from(lp);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        anchor = 0;
        anchorOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state, 0);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return getChildCount() == 0 ? 0 : fill(recycler, state, dy);
    }

    /** Lays out the rows on screen after moving the content up by dy; returns how far it moved. */
    private int fill(RecyclerView.Recycler recycler, RecyclerView.State state, int dy) {
        // Every layout and every scroll step detaches all views and binds the visible rows again
        // from the anchor, whereas the library adds and removes only the rows that cross an edge.
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            anchor = 0;
            anchorOffset = 0;
            return 0;
        }
        int consumed = dy;
        // past the end after the data shrank, or the end reached: the rows above come in below
        anchor = anchor >= count ? count : rowStart(recycler, anchor);
        int y = anchorOffset - dy;
        // rows above come in
        while (y > 0 && anchor > 0) {
            anchor = rowStart(recycler, anchor - 1);
            y -= measureRow(recycler, anchor, count, null);
        }
        if (anchor == 0 && y > 0) {
            consumed += y;
            y = 0;
        }
        anchorOffset = y;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int position = anchor;
        List<View> row = new ArrayList<>();
        while (position < count && y < height) {
            row.clear();
            int rowHeight = measureRow(recycler, position, count, row);
            if (y + rowHeight <= 0) {
                // gone above the top
                for (View view : row) {
                    recycler.recycleView(view);
                }
                anchor = position + row.size();
                anchorOffset = y + rowHeight;
            } else {
                int left = getPaddingLeft(), width = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns(row.get(0), position);
                for (View view : row) {
                    addView(view);
                    layoutDecoratedWithMargins(view, left, getPaddingTop() + y, left + width, getPaddingTop() + y + rowHeight);
                    left += width;
                }
            }
            y += rowHeight;
            position += row.size();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        // the end of the list shows above the bottom: move the content down
        if (position >= count && y < height && (anchor > 0 || anchorOffset < 0)) {
            consumed += fill(recycler, state, y - height);
        }
        return consumed;
    }

    /** Gets and measures the items of the row starting at this position; returns its height. */
    private int measureRow(RecyclerView.Recycler recycler, int start, int count, List<View> out) {
        List<View> row = out != null ? out : new ArrayList<View>();
        View first = recycler.getViewForPosition(start);
        row.add(first);
        int columns = columns(first, start);
        int section = ((LayoutParams) first.getLayoutParams()).getFirstPosition();
        for (int p = start + 1; p < count && row.size() < columns; p++) {
            View view = recycler.getViewForPosition(p);
            if (((LayoutParams) view.getLayoutParams()).getFirstPosition() != section) {
                recycler.recycleView(view);
                break;
            }
            row.add(view);
        }
        int width = (getWidth() - getPaddingLeft() - getPaddingRight()) / columns, height = 0;
        Rect insets = new Rect();
        for (View view : row) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            calculateItemDecorationsForChild(view, insets);
            int horizontal = lp.leftMargin + lp.rightMargin + insets.left + insets.right;
            int widthSpec = columns > 1
                    ? View.MeasureSpec.makeMeasureSpec(Math.max(0, width - horizontal), View.MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(width, View.MeasureSpec.EXACTLY, horizontal, lp.width, false);
            view.measure(widthSpec, getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED,
                    lp.topMargin + lp.bottomMargin + insets.top + insets.bottom, lp.height, true));
            height = Math.max(height, getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin);
        }
        if (out == null) {
            for (View view : row) {
                recycler.recycleView(view);
            }
        }
        return height;
    }

    /** The columns of the row this item is in: a header or an item of a linear section takes a whole row. */
    private static int columns(View view, int position) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        if (position == lp.getFirstPosition() || lp.getSlm() != GridSLM.ID || !(lp instanceof GridSLM.LayoutParams)) {
            return 1;
        }
        return Math.max(1, ((GridSLM.LayoutParams) lp).getNumColumns());
    }

    /** The position that starts the row of this one. */
    private int rowStart(RecyclerView.Recycler recycler, int position) {
        View view = recycler.getViewForPosition(position);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int columns = columns(view, position);
        recycler.recycleView(view);
        int firstItem = lp.getFirstPosition() + 1;
        return columns == 1 || position < firstItem ? position : firstItem + (position - firstItem) / columns * columns;
    }

    /**
     * These params lack the library's isHeader flag and header display, so a header is known only
     * by its position equalling firstPosition.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        private int slm = LinearSLM.ID;
        private int firstPosition;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /** Layout params of this kind with the size (and margins, section) of the given ones. */
        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return copy(source, source instanceof ViewGroup.MarginLayoutParams
                    ? new LayoutParams((ViewGroup.MarginLayoutParams) source)
                    : new LayoutParams(source != null ? source : new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)));
        }

        static <T extends LayoutParams> T copy(ViewGroup.LayoutParams source, T lp) {
            if (source instanceof LayoutParams) {
                lp.setSlm(((LayoutParams) source).slm);
                lp.setFirstPosition(((LayoutParams) source).firstPosition);
            }
            return lp;
        }

        /** LinearSLM.ID or GridSLM.ID: how the section's items are laid out. */
        public void setSlm(int id) {
            slm = id;
        }

        public int getSlm() {
            return slm;
        }

        /** The position of the section's header. */
        public void setFirstPosition(int position) {
            firstPosition = position;
        }

        public int getFirstPosition() {
            return firstPosition;
        }
    }
}
