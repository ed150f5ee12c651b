/*
 * Binds DetailListItem rows to the lifts_detail_item layout through the QuickAdapter helper, which
 * recycles views and calls convert for each row.
 */
package fr.zenberel.modules.lifts.ui.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.model.DetailListItem;

import org.androidannotations.annotations.EBean;

/**
 * The lines of a lift or slope detail: label, value and the icon when there is one.
 */
@EBean
public class DetailAdapter extends QuickAdapter<DetailListItem> {

    public DetailAdapter(Context context) {
        super(context, R.layout.lifts_detail_item);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, DetailListItem item) {
        helper.setText(R.id.title, item.getTitle());
        helper.setText(R.id.value, item.getValue());
        // Visibility is set on every bind, because a recycled row may still show the icon of the
        // item it held before.
        helper.setVisible(R.id.icon, item.getIdIcon() != 0);
        // 0 is no drawable, so the image is set only for a real id.
        if (item.getIdIcon() != 0) {
            helper.setImageResource(R.id.icon, item.getIdIcon());
        }
    }
}
