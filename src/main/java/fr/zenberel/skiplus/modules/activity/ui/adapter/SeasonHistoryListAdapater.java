/*
 * Binds each Statistic to a history row that shows the month name, the day, the station name and a
 * line with vertical drop and distance. Each row's four TextViews are found and given fonts once,
 * when the row is first inflated, and are then cached in a ViewHolder kept as the row's tag so
 * that recycled rows skip the lookups. Both values are converted to imperial units when the
 * default locale does not use the metric system.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.StationHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class SeasonHistoryListAdapater extends ArrayAdapter<Statistic> {

    private final Context context;
    private final int resourceId;
    /**
     * Obtained once in the constructor and reused for every new row.
     */
    LayoutInflater mInflater;

    public SeasonHistoryListAdapater(Context context, int layoutResourceId, List<Statistic> historyList) {
        super(context, layoutResourceId, historyList);
        this.context = context;
        this.resourceId = layoutResourceId;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Statistic statistic = getItem(position);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(resourceId, null);
            holder = new ViewHolder();

            holder.month = (TextView) convertView.findViewById(R.id.monthTextView);
            holder.day = (TextView) convertView.findViewById(R.id.dayTextView);
            holder.station = (TextView) convertView.findViewById(R.id.stationTextView);
            holder.information = (TextView) convertView.findViewById(R.id.informationTextView);

            // Fonts are only applied when a row is first created; recycled rows keep them.
            FontUtils.applyFonts(FontUtils.FontType.FONT_1, new TextView[]{holder.month, holder.day, holder.station, holder.information});

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Month is expected to be 1-based: month 1 reads index 0 of the months array, and 0 or 13
        // would be out of bounds.
        holder.month.setText(context.getResources().getStringArray(R.array.months)[statistic.getMonth() - 1]);
        holder.day.setText("" + statistic.getDay());
        Station station = null;
        if (statistic.getStation() != null) {
            // The station name comes from the database record found by id, not from the
            // statistic's own station object; a statistic without a station shows the default
            // station.
            station = TrackingDBHelper.getInstance(context).searchStationWithId(statistic.getStation().getId());
        } else {
            station = StationHelper.getDefaultStation(context);
        }
        holder.station.setText(station.getName());
        // Stored in metres, so 12345 becomes 12.345 km.
        float distance = statistic.getDistance() / 1000.f;
        double denivele = statistic.getDenivele();

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Convert to imperial units when the locale doesn't use the metric system
        if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
            distance = (float) DistanceUtils.convertKmToMiles(distance);
            denivele = DistanceUtils.convertMeterToFeet(denivele);
        }

        // The drop is rounded to a whole number, and the distance keeps two decimals with any '.'
        // turned into ','. For example, a drop of 1234.6 and 12.345 km give "1235 <unit> - 12,35
        // <unit>".
        holder.information.setText(Math.round(denivele) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DENIVELE, Locale.getDefault()) + " - " +
                decimalFormat.format(distance).replace('.', ',') + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, Locale.getDefault()));

        return convertView;
    }

    /**
     * Caches the row's TextViews so getView can refill a recycled row directly.
     */
    private class ViewHolder {
        public TextView month;
        public TextView day;
        public TextView station;
        public TextView information;
    }

}
