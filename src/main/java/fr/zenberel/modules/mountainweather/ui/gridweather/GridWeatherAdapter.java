/*
 * Adapts a list of WeatherData into tile views for the weather grid. getView picks one of three
 * layouts from the item's Size, caches its child views in a Holder kept in the view's tag, applies
 * theme colors, then binds text and images and adds per-type work: zone navigation for METEO, a
 * rotating direction arrow for WIND, a click listener for AVALANCHE. clear and addAll change the
 * list without notifying observers, so callers follow them with notifyDataSetChanged for
 * CustomGridView to rebuild its children.
 */
package fr.zenberel.modules.mountainweather.ui.gridweather;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.MountainWeatherManager;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.ui.WeatherHelper;
import fr.zenberel.modules.mountainweather.ui.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.joda.time.DateTime;

@EBean
public class GridWeatherAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    
    @Bean
    SettingsManager settingsManager;
    
    @Bean
    WeatherHelper weatherHelper;
    
    @Bean
    ThemeHelper themeHelper;

    private Context context;
    
    /**
     * Backing list that getWeatherDatas hands out directly; CustomGridView reads it to count its
     * rows.
     */
    private final List<WeatherData> weatherDatas = new ArrayList<WeatherData>();

    public GridWeatherAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return weatherDatas.size();
    }

    @Override
    public int getViewTypeCount() {
        return WeatherData.Size.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Size ids 0, 1 and 2 fall inside the range 0 to getViewTypeCount() - 1 that BaseAdapter
        // requires of view types.
        return weatherDatas.get(position).getSize().getID();
    }

    @Override
    public WeatherData getItem(int position) {
        return weatherDatas.get(position);
    }

    public void clear() {
        weatherDatas.clear();
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id only holds while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeatherData item = getItem(position);

        // Every Size value has its own layout; a reused convertView is kept as it is, so it must
        // come from an item of the same size.
        switch (item.getSize()) {
        case BIG:
            convertView = getConvertView(convertView,R.layout.mountain_weather_big_view, parent);
            break;
        case NORMAL:
            convertView = getConvertView(convertView, R.layout.mountain_weather_normal_view, parent);
            break;
        case SMALL:
            convertView = getConvertView(convertView,R.layout.mountain_weather_small_view, parent);
            break;
        }
        // The Holder was attached as the tag when getConvertView inflated the view.
        Holder holder = (Holder) convertView.getTag();

        // COLOR tiles take the action bar's background and text colors from the theme; the
        // avalanche icon keeps its own colors while other icons are tinted.
        if (item.getType() == WeatherData.Type.COLOR) {
            holder.layout.setBackgroundColor(themeHelper.getActionbarBackgroundColor());
            holder.mainInfoText.setTextColor(themeHelper.getActionbarTextColor());
            holder.supInfoText.setTextColor(themeHelper.getActionbarTextColor());
            
            if(item.getDataType() != WeatherData.WeatherDataType.AVALANCHE){
                holder.imageView.setColorFilter(themeHelper.getActionbarTextColor());
            } 
        }

        // Only the first entry of each list is shown; resourcesInt must hold at least one non-null
        // resource id.
        holder.imageView.setImageResource(item.getResourcesInt().get(0));

        // An empty first main entry hides the main text.
        if(StringUtils.isEmpty(item.getMainInfoList().get(0))){
            holder.mainInfoText.setVisibility(View.GONE);
        }else{
            holder.mainInfoText.setVisibility(View.VISIBLE);
            holder.mainInfoText.setText(item.getMainInfoList().get(0));
        }

        // The secondary text's visibility follows the main entry as well; its text is only set
        // when the secondary list has an entry.
        if(StringUtils.isEmpty(item.getMainInfoList().get(0))){
            holder.supInfoText.setVisibility(View.GONE);
        }else{
            holder.supInfoText.setVisibility(View.VISIBLE);
            if(item.getSupInfoList().size() > 0){
                holder.supInfoText.setText(item.getSupInfoList().get(0));
            }
        }

        switch (item.getDataType()) {
        case AVALANCHE: 
            if(item.getClickListener() != null){
                convertView.setOnClickListener(item.getClickListener());
            }
            break;
        case METEO:
            // A METEO item must be a WeatherDataHeader, and its Size BIG, since only the big
            // layout's Holder has the navigation, zone name and indicator views.
            WeatherDataHeader itemHeader = (WeatherDataHeader) getItem(position);
            Zone zone = item.getZone();
            final int nbZone = MountainWeatherManager.getWeatherToday().getZone().size();
            final int currentZone = MountainWeatherManager.getCurrentZoneId();
            // Next is hidden on the last zone and previous on the first; e.g. with three zones and
            // current zone 2 only previous shows. Both arrows share the header's listener.
            holder.next.setVisibility(currentZone == nbZone - 1 ? View.INVISIBLE : View.VISIBLE);
            holder.previous.setVisibility(currentZone == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.next.setOnClickListener(itemHeader.getClickListener());
            holder.previous.setOnClickListener(itemHeader.getClickListener());
            holder.tvNameZone.setText(itemHeader.getNameZone());
            holder.indicator.setNumberOfIndicator(MountainWeatherManager.getWeatherToday().getZone().size());
            holder.indicator.setPosition(currentZone);
            holder.tvLastUpdate.setText(itemHeader.getLastUpdate());

            //Manage background picture
            if(DateTime.now().getHourOfDay() < 12){
                holder.imageBackground.setImageResource(WeatherUtils.getImgSky(zone.getCiel_id()));
            }else{
                holder.imageBackground.setImageResource(WeatherUtils.getImgSky(zone.getCiel_id_apm()));
            }

            //Manage sky picture
            holder.imageView.setImageResource(WeatherUtils.getBigIconImg(zone.getCiel_id()));

            //Manage afternoon weather info
            if(WeatherUtils.showFullDayForToday()){
                holder.Apm.setVisibility(View.VISIBLE);
                holder.imageViewApm.setImageResource(WeatherUtils.getBigIconImg(zone.getCiel_id_apm()));
                holder.mainInfoTextApm.setText(weatherHelper.getFormatedTemperature(zone.getTemperature_apm()));
                holder.mainInfoText.setText(weatherHelper.getFormatedTemperature(zone.getTemperature()));
                holder.supInfoText.setText(context.getString(R.string.mountain_weather_morning));
                holder.supInfoTextApm.setText(context.getString(R.string.mountain_weather_apm));
                themeHelper.applyPrimaryFont(holder.mainInfoTextApm, holder.supInfoTextApm);
            }else{
                holder.Apm.setVisibility(View.GONE);
            }
            break;

        case WIND: 
            Zone zoneToday = MountainWeatherManager.getCurrentZoneToday();
            holder.imageView.setImageDrawable(DrawableUtils.getDrawable(context, R.drawable.meteo_picto_direction_vent));
        // Turns the arrow from 0 to the wind's angle about its own center over one second;
        // fillAfter keeps it at the final angle.
        RotateAnimation rotateAnim = new RotateAnimation(0.0f, zoneToday.getWindDirection().getAngle(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);	
        rotateAnim.setDuration(1000);
        rotateAnim.setFillAfter(true);
        holder.imageView.startAnimation(rotateAnim);
        holder.imageView.setColorFilter(Color.WHITE);
        // The background depends on wind strength and on the metric unit setting.
        holder.imageView.setBackgroundResource(WeatherUtils.getWindBackground(zoneToday.getVent(), settingsManager.isTemperatureUnitMetric()));
        break;

        default:
            break;
        }

        return convertView;
    }

    /**
     * Inflates the given layout when there is no view to reuse and attaches a Holder to it.
     * @param convertView
     * @param resources_layout
     * @param parent
     * @return View inflated
     */
    private View getConvertView(View convertView, int resources_layout, ViewGroup parent){

        // Only a missing view is inflated; a given one is returned unchanged with the Holder it
        // already carries.
        if (convertView == null) {
            
            // Passing the parent with attachToRoot false applies its layout params without adding
            // the view, which the caller does itself.
            convertView = inflater.inflate(resources_layout, parent, false);
            Holder holder = new Holder();
            // findViewById returns null for ids the layout lacks, so Holder fields for views
            // absent from the small or normal layouts stay null.
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rlayout);
            holder.imageBackground = (ImageView) convertView.findViewById(R.id.imageBackground);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.mainInfoText = (TextView) convertView.findViewById(R.id.weather_main_info);
            holder.supInfoText = (TextView) convertView.findViewById(R.id.weather_sup_info);
            holder.Apm = (RelativeLayout) convertView.findViewById(R.id.apres_midi);
            holder.imageViewApm = (ImageView) convertView.findViewById(R.id.imageViewApm);
            holder.mainInfoTextApm = (TextView) convertView.findViewById(R.id.weather_main_info_apm);
            holder.supInfoTextApm = (TextView) convertView.findViewById(R.id.weather_sup_info_apm);
            themeHelper.applyPrimaryFont(holder.mainInfoText, holder.supInfoText);
            // Navigation, zone name, last update and indicator views exist only in the big layout.
            if(resources_layout == R.layout.mountain_weather_big_view){
                holder.next = (IconButton) convertView.findViewById(R.id.next);
                holder.previous = (IconButton) convertView.findViewById(R.id.previous);
                holder.tvLastUpdate = (TextView) convertView.findViewById(R.id.tvLastUpdate);
                holder.tvNameZone = (TextView) convertView.findViewById(R.id.tvNameZone);
                holder.indicator = (Indicator) convertView.findViewById(R.id.indicator);
                themeHelper.applyPrimaryFont(holder.tvLastUpdate, holder.tvNameZone);
            }
            convertView.setTag(holder);
        }

        return convertView;
    }

    /**
     * Returns the backing list itself, so changes made through it also need notifyDataSetChanged.
     */
    public List<WeatherData> getWeatherDatas() {
        return weatherDatas;
    }

    public void addAll(List<WeatherData> list) {
        weatherDatas.addAll(list);
    }
    
    /**
     * Caches the child views of one inflated tile so getView skips repeated lookups.
     */
    private class Holder {

        public TextView mainInfoText;
        public TextView supInfoText;
        public ImageView imageView;
        public ImageView imageBackground;
        public RelativeLayout layout;
        public IconButton next;
        public IconButton previous;
        public TextView tvLastUpdate;
        public TextView tvNameZone;
        public Indicator indicator;
        public ImageView imageViewApm;
        public TextView mainInfoTextApm;
        public TextView supInfoTextApm;
        public RelativeLayout Apm;

    }
}
