/*
 * Stand-in for HListView of the it.sephiroth horizontal list view library (not on Maven Central): a
 * list that scrolls sideways, showing one view per item of its ListAdapter, divider width apart, and
 * following the adapter's changes.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Unlike the library's HListView, an AdapterView that keeps views only for items on screen and
 * offers item clicks and selection, this extends HorizontalScrollView and holds a view for every
 * item, reusing one only by position and only when there is a single view type.
 */
public class HListView extends HorizontalScrollView {

    private final LinearLayout items;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };
    private ListAdapter adapter;
    private int dividerWidth;

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.HORIZONTAL);
        addView(items, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /** The space between two items, in pixels. */
    public void setDividerWidth(int width) {
        dividerWidth = width;
        fill();
    }

    /** One view per item, the views already shown handed back to the adapter to reuse. */
    private void fill() {
        int count = adapter == null ? 0 : adapter.getCount();
        boolean reuse = adapter != null && adapter.getViewTypeCount() == 1;
        for (int i = 0; i < count; i++) {
            View old = i < items.getChildCount() ? items.getChildAt(i) : null;
            View view = adapter.getView(i, reuse ? old : null, items);
            ViewGroup.LayoutParams own = view.getLayoutParams();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(own != null ? own.width : LayoutParams.WRAP_CONTENT,
                    own != null ? own.height : LayoutParams.MATCH_PARENT);
            lp.leftMargin = i == 0 ? 0 : dividerWidth;
            if (view != old) {
                if (old != null) {
                    items.removeViewAt(i);
                }
                items.addView(view, i, lp);
            } else {
                view.setLayoutParams(lp);
            }
        }
        while (items.getChildCount() > count) {
            items.removeViewAt(count);
        }
    }
}
