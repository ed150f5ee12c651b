/*
 * Lists RodaInfo entries in info_route_list_item rows, each with a label and a description.
 * convert fills the two texts, and onViewInflated, which gets each inflated row, paints both views
 * with the theme's action bar colours from themeHelper.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.model.RodaInfo;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class BulletinInfoAdapter extends ThemedBaseQuickAdapter<RodaInfo> {

    @Bean
    ThemeHelper themeHelper;

    public BulletinInfoAdapter(Context context) {
        super(context, R.layout.info_route_list_item);
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, RodaInfo item) {
        helper.setText(R.id.tvRoadInfo, item.getLabel());
        helper.setText(R.id.description, item.getDescription());
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int position) {

        TextView title = (TextView) helper.getView(R.id.tvRoadInfo);
        TextView description = (TextView) helper.getView(R.id.description);

        // Title and description both get the action bar text and background pair, the same theme
        // colours that BulletinAdapter uses for its header and forecast rows.
        title.setTextColor(themeHelper.getActionbarTextColor());
        title.setBackgroundColor(themeHelper.getActionbarBackgroundColor());

        description.setTextColor(themeHelper.getActionbarTextColor());
        description.setBackgroundColor(themeHelper.getActionbarBackgroundColor());
    }
}
