/*
 * Binds HelpItem entries to rows inflated from the help_item layout. Each row shows the item's
 * text resource and icon resource, and a row needs no setup when it is first inflated.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.runwaymap.R;
import fr.zenberel.modules.runwaymap.core.model.HelpItem;

import org.androidannotations.annotations.EBean;

@EBean
public class HelpAdapter extends ThemedBaseQuickAdapter<HelpItem> {

    public HelpAdapter(Context context) {
        super(context, R.layout.help_item);
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int viewType) {
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, HelpItem item) {
        // labelResId is passed to setText as a string resource id, so the view shows the resolved
        // text, not the number.
        TextView label = helper.getView(R.id.label);
        label.setText(item.labelResId);
        helper.setImageResource(R.id.icon, item.iconResId);
    }
}
