/*
 * Binds Station objects to list rows that show a name, an optional distance and an image. getView
 * recycles rows through a ViewHolder and computes the straight-line distance from the location
 * given at construction. It converts that distance to miles for non-metric locales and loads the
 * image from the web service base URL.
 */
package fr.zenberel.skiplus.modules.stations.ui.adapter;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.List;
import java.util.Locale;

public class StationsListAdapter extends ArrayAdapter<Station> {

    private final static String TAG = "StationsListAdapter";
    private final int resource;
    /**
     * May be null, and then every row hides its distance.
     */
    private final Location location;
    private String baseUrlImage;
    /**
     * Fetched once here and reused by every getView call.
     */
    private LayoutInflater mInflater;


    public StationsListAdapter(Context context, int resource, List<Station> favoriteStationList, Location location) {
        super(context, resource, favoriteStationList);
        this.resource = resource;
        this.location = location;
        baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Station station = getItem(position);

        ViewHolder holder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.stationImage =  (ImageView) convertView.findViewById(R.id.stationImage);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);

            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.name);
            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.distance);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        //Set the station name
        holder.name.setText(station.getName());

        //Set the station distance
        if(location != null && station.getLongitude() != 0 && station.getLatitude() != 0 ) {

            final float[] results = new float[1];
            // distanceBetween writes the distance in meters into results[0], so a one-element
            // array is enough.
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), station.getLatitude(), station.getLongitude(), results);
            // We divide the distance by 1000 because we want km instead of m => then we round the value
            float distance = results[0] / 1000;
            // For example, 12345 m gives 12.345 km, shown as "12". In a non-metric locale that
            // becomes about 7.67 miles, shown as "8".
            if(DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
                distance = (float)DistanceUtils.convertKmToMiles(distance);
            }
            holder.distance.setText(Math.round(distance) + " " + DistanceUtils.getMeasureUnit(DistanceUtils.MEASURE_TYPE.DISTANCE, Locale.getDefault()));
            holder.distance.setVisibility(View.VISIBLE);
        }
        else{
            // GONE also undoes the VISIBLE state left on a recycled row.
            holder.distance.setVisibility(View.GONE);
        }

        // Load the image
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage+station.getImage(), holder.stationImage, false, false);


        return convertView;
    }


    private class ViewHolder {
        public TextView name;
        public TextView distance;
        public ImageView stationImage;
    }
}
