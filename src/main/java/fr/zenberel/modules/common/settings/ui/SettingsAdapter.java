/*
 * Binds PreferenceItem rows into the preferences_item layout. SECTION items become grey header
 * rows with only a label, and every other item gets a white row whose action-view container holds
 * the view the item supplies. A row click reaches the registered listener only for ARROW and POPUP
 * items; with any other type, or with no listener, the click does nothing.
 */
package fr.zenberel.modules.common.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.settings.model.PreferenceItem;

import org.androidannotations.annotations.EBean;

@EBean
public class SettingsAdapter extends QuickAdapter<PreferenceItem> {

    /**
     * Stays null until setOnItemClickedListener is called, and is read at click time, so a
     * listener set after binding still receives clicks.
     */
    private OnItemClickedListener onItemClickedListener;

    public SettingsAdapter(Context context) {
        super(context, R.layout.preferences_item);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final PreferenceItem item) {

        TextView label = helper.getView(R.id.label);
        RelativeLayout container = helper.getView(R.id.actionViewContainer);
        final RelativeLayout item_container = helper.getView(R.id.container);

        label.setText(item.getLabel());

        // A recycled row may still hold the previous item's view, so the container is emptied
        // before deciding what this item shows.
        container.removeAllViews();

        if (item.getType() == PreferenceItem.Type.SECTION) {
            label.setTextColor(Color.BLACK);
            item_container.setBackgroundColor(Color.LTGRAY);
        } else {
            label.setTextColor(Color.BLACK);
            item_container.setBackgroundColor(Color.WHITE);
            View view = item.getAssociatedView(context);
            // The item's view may still sit in another row's container, and Android refuses to add
            // a view that already has a parent, so that old container is cleared first.
            if (view.getParent() != null) {

                RelativeLayout parent = (RelativeLayout) view.getParent();

                parent.removeAllViews();
                container.removeAllViews();
            }
            container.addView(view);
        }

        item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickedListener != null && (item.getType() == PreferenceItem.Type.ARROW || item.getType() == PreferenceItem.Type.POPUP)) {
                    onItemClickedListener.onItemClicked(item);
                }
            }
        });

    }

    public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public static interface OnItemClickedListener {
        public void onItemClicked(PreferenceItem item);
    }

}
