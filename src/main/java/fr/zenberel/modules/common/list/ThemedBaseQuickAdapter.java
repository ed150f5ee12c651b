package fr.zenberel.modules.common.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.BaseQuickAdapter;

import java.util.List;

public abstract class ThemedBaseQuickAdapter<T> extends BaseQuickAdapter<T, ThemedBaseAdapterHelper> {

    public ThemedBaseQuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public ThemedBaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected ThemedBaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent) {
        ThemedBaseAdapterHelper themedBaseAdapterHelper;
        if (convertView == null) {
            // A new view gets a helper that forwards inflation to the adapter's own
            // onViewInflated.
            themedBaseAdapterHelper = new ThemedBaseAdapterHelper(context, parent, layoutResId, position) {
                @Override
                protected void onViewInflated(Context context, ViewGroup parent, int position) {
                    ThemedBaseQuickAdapter.this.onViewInflated(this, context, parent, position);
                }
            };
        } else {
            // Recycled views carry their helper as the view tag, which the base helper is relied
            // on to have set.
            themedBaseAdapterHelper = (ThemedBaseAdapterHelper) convertView.getTag();
            // The cached helper still holds the old row index, so it must be updated before
            // binding.
            themedBaseAdapterHelper.position = position;
        }
        return themedBaseAdapterHelper;
    }

    /**
     * A sub-constructor and view holder to implements when the ThemedBaseAdapter creates a new View,
     * it binds the created view to an instance of this class to retrieve themed attributes
     * @param themedBaseAdapterHelper
     * @param context
     * @param parent
     * @param position
     */
    protected abstract void onViewInflated(ThemedBaseAdapterHelper themedBaseAdapterHelper, Context context, ViewGroup parent, int position);

}
