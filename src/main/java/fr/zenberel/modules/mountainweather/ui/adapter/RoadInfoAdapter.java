/*
 * Shows road conditions as label and value rows, where each Integer item is a code that
 * WeatherUtils maps to a string resource. What a row means depends on its position, so item order
 * matters: position 0 is equipment and position 1 is pavement state.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.ui.WeatherUtils;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class RoadInfoAdapter extends QuickAdapter<Integer> {

    /**
     * Used to resolve the label and value string resources; the constructor's context goes to
     * QuickAdapter.
     */
    @RootContext
    Context context;

    public RoadInfoAdapter(Context context) {
        super(context, R.layout.road_info_item);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Integer item) {
        // Example: items [a, b] make row 0 show the equipment label with getString(getRoadInfo(a))
        // and row 1 show the pavement label with getString(getPavementInfo(b)); rows at position 2
        // or later get no text set in convert.
        if (helper.getPosition() == 0) {
            helper.setText(R.id.label, context.getString(R.string.equipment_label));
            helper.setText(R.id.value, context.getString(WeatherUtils.getRoadInfo(item)));
        }
        if (helper.getPosition() == 1) {
            helper.setText(R.id.label, context.getString(R.string.mountain_weather_pavement_state));
            helper.setText(R.id.value, context.getString(WeatherUtils.getPavementInfo(item)));
        }

    }
}
