/*
 * Builds the rows of a mountain weather bulletin list from three lists passed in through init or
 * the setters: row 0 is a large card for one zone picked by firstIndex, row 1 is a fixed column
 * header, and each later row shows one forecast day for that same zone. getCount takes its size
 * from zones, while the row contents come from forecasts and firstItemZones, so all three must be
 * set before the list asks for views. The card's previous and next buttons move firstIndex and
 * call notifyDataSetChanged, which redraws every row, so the whole list follows the selected zone.
 * Season checks from WeatherUtils choose which forecast feeds the card and shift the day index of
 * later rows.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.IconButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.settings.SettingsManager;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.TemperatureUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.mountainweather.R;
import fr.zenberel.modules.mountainweather.core.model.Forecats;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.ui.WeatherHelper;
import fr.zenberel.modules.mountainweather.ui.WeatherUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The ArrayAdapter's own item list is not filled by this class; getCount is overridden, and
 * getView reads only zones, firstItemZones and forecasts.
 */
@EBean
public class BulletinAdapter extends ArrayAdapter<Weather> {

    /**
     * Used for string lookups and icon resizing; the inflater below comes from the constructor's
     * context instead.
     */
    @RootContext
    Context context;

    /**
     * Taken once from the constructor's context and reused for every row layout.
     */
    private LayoutInflater inflater;

    /**
     * Index of the zone shown in the card and in every forecast row; the button listeners keep it
     * between 0 and firstItemZones.size() - 1.
     */
    int firstIndex = 0;

    @Bean
    ThemeHelper themeHelper;

    @Bean
    WeatherHelper weatherHelper;

    @Bean
    DateHelper dateHelper;

    @Bean
    SettingsManager settingsManager;

    /**
     * Only its size is read here, to give the row count, and setZones may drop its first entry
     * before storing it.
     */
    private List<Zone> zones;

    /**
     * Decides whether the card is drawn and bounds firstIndex navigation; the zone values shown
     * still come from forecasts.
     */
    private List<Zone> firstItemZones;

    /**
     * One entry per day, each holding per-zone values that are indexed by firstIndex.
     */
    private List<Forecats> forecasts;

    public BulletinAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layouts for each kind of row.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The extra row is the card; for example 3 zones give 4 rows: the card, the header and two
        // forecast days at positions 2 and 3.
        return zones.size() + 1;
    }

    @Override
    public Weather getItem(int position) {
        // Reads ArrayAdapter's own list, which is separate from zones and forecasts.
        return super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderFirstItem holder;
        View rowView = convertView;

        if (position == 0) {
            // The card is inflated fresh on every call and gets no tag, so if it later comes back
            // as convertView, the tag check for forecast rows rejects it.
            rowView = inflater.inflate(R.layout.bulletin_first_item, null);
            // Configure view holder
            holder = new ViewHolderFirstItem();
            holder.bottomInfoLeft = (TextView) rowView.findViewById(R.id.bottomInfoLeft);
            holder.bottomInfoRight = (TextView) rowView.findViewById(R.id.bottomInfoRight);
            holder.tvTimeAM = (TextView) rowView.findViewById(R.id.tvTimeAM);
            holder.tvTimePM = (TextView) rowView.findViewById(R.id.tvTimePM);
            holder.tvWeatherAM = (TextView) rowView.findViewById(R.id.tvWeatherAM);
            holder.tvWeatherPM = (TextView) rowView.findViewById(R.id.tvWeatherPM);
            holder.fond = (ImageView) rowView.findViewById(R.id.fond);
            holder.dayLabel = (TextView) rowView.findViewById(R.id.day);
            holder.lastUpdate = (TextView) rowView.findViewById(R.id.lastUpdate);
            holder.tvNameZone = (TextView) rowView.findViewById(R.id.tvNameZone);
            holder.previous = (IconButton) rowView.findViewById(R.id.previous);
            holder.next = (IconButton) rowView.findViewById(R.id.next);
            holder.llLeft = (LinearLayout) rowView.findViewById(R.id.llLeft);
            holder.infoSnowFall = (LinearLayout) rowView.findViewById(R.id.infoSnowFall);


            // Fonts are applied before the empty check, so they are set even when the card is then
            // dropped.
            themeHelper.applyPrimaryFont(holder.bottomInfoLeft, holder.bottomInfoRight, holder.tvTimeAM, holder.tvTimePM,
                    holder.dayLabel, holder.tvWeatherAM, holder.tvWeatherPM,
                    holder.lastUpdate, holder.tvNameZone);

            if (firstItemZones == null || firstItemZones.isEmpty()) {
                // With no card zones, position 0 yields a null rowView, which is what the method
                // returns.
                rowView = null;
            } else {

                // hide navigation when there is only one zone
                if (firstItemZones.size() < 2) {
                    holder.next.setVisibility(View.INVISIBLE);
                    holder.previous.setVisibility(View.INVISIBLE);
                }

                // Takes forecasts[0] when WeatherUtils.isSummer() is true and forecasts[1]
                // otherwise, then the zone at firstIndex; this matches the today/tomorrow label
                // set below. Example: outside summer with firstIndex 2, the card reads
                // forecasts.get(1).getZones().get(2).
                Zone currentZone = forecasts.get(WeatherUtils.isSummer() ? 0 : 1).getZones().get(firstIndex);

                // Snow depth comes from getNeige and is shown in centimetres, or converted to
                // inches by DistanceUtils when the distance unit is not metric.
                String valueRain = String.valueOf(currentZone.getNeige());
                String unitRain = "cm";
                if (!settingsManager.isDistanceUnitMetric()) {
                    valueRain = String.valueOf(DistanceUtils.metricToImperialDistance(currentZone.getNeige()));
                    unitRain = "in";
                }

                //no need for decimals
                if (valueRain.contains(".")) {
                    // Cuts the text at the dot, so the value is truncated, not rounded: "12.7"
                    // becomes "12".
                    valueRain = valueRain.substring(0, valueRain.indexOf("."));
                }

                holder.bottomInfoLeft.setText(valueRain + " " + unitRain);

                // The snowfall block is shown only when WeatherUtils.showSnowfall() is true; its
                // text is chosen by whether getNeige is above 0.
                if (WeatherUtils.showSnowfall()) {
                    holder.infoSnowFall.setVisibility(View.VISIBLE);

                    holder.bottomInfoRight.setText(currentZone.getNeige() > 0 ? context.getString(R.string.mountain_weather_snow_fall) :
                            context.getString(R.string.mountain_weather_no_snow_fall));
                } else {
                    holder.infoSnowFall.setVisibility(View.INVISIBLE);
                }


                setDrawableLeft(holder.bottomInfoLeft, R.drawable.meteo_picto_neige_fraiche);

                holder.tvTimeAM.setText(context.getString(R.string.mountain_weather_time_label_am));
                holder.tvTimePM.setText(context.getString(R.string.mountain_weather_time_label_pm));
                // Card temperatures go through weatherHelper, while forecast rows format and pick
                // the unit inline further down.
                holder.tvWeatherAM.setText(weatherHelper.getFormatedTemperature(currentZone.getTemperature()));
                holder.tvWeatherPM.setText(weatherHelper.getFormatedTemperature(currentZone.getTemperature_apm()));
                holder.fond.setImageResource(WeatherUtils.getImgSky(currentZone.getCiel_id()));

                holder.dayLabel.setText(WeatherUtils.isSummer() ? context.getString(R.string.mountain_weather_today_label) :
                        context.getString(R.string.mountain_weather_tomorrow_label));
                holder.lastUpdate.setText(context.getString(R.string.mountain_weather_dashboard_info, dateHelper.getFormatedUpdateDateTime(currentZone.getDatemaj(), context)));

                // Uses the zone name unless it is empty or contains "+", and otherwise the
                // reference; for example a name "A+B" shows the reference instead.
                String zoneName = StringUtils.hasLength(currentZone.getNom()) && !currentZone.getNom().contains("+") ? currentZone.getNom() : currentZone.getReference();
                holder.tvNameZone.setText(zoneName + " (" + currentZone.getAltitude() + " )");

                // Full-day mode shows the AM/PM labels and llLeft; otherwise they are hidden and
                // only one temperature slot carries data.
                if (WeatherUtils.showFullDayForForecasts()) {
                    holder.llLeft.setVisibility(View.VISIBLE);
                    holder.tvTimeAM.setVisibility(View.VISIBLE);
                    holder.tvTimePM.setVisibility(View.VISIBLE);
                } else {
                    holder.llLeft.setVisibility(View.GONE);
                    holder.tvTimeAM.setVisibility(View.INVISIBLE);
                    holder.tvTimePM.setVisibility(View.INVISIBLE);

                    // show the morning temperature in the afternoon slot
                    holder.tvWeatherPM.setText(weatherHelper.getFormatedTemperature(currentZone.getTemperature()));

                }
                // These two lines run after the single-zone check above and set the arrows again
                // from firstIndex. Example: with 3 zones and firstIndex 2, next is hidden and
                // previous is shown; with 1 zone both are hidden.
                holder.next.setVisibility(firstIndex == firstItemZones.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                holder.previous.setVisibility(firstIndex == 0 ? View.INVISIBLE : View.VISIBLE);


                // Each click checks the bounds again before moving, and notifyDataSetChanged
                // redraws the card and all forecast rows for the new zone.
                holder.next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstIndex < firstItemZones.size() - 1) {
                            firstIndex++;
                            notifyDataSetChanged();
                        }
                    }
                });

                holder.previous.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (firstIndex > 0) {
                            firstIndex--;
                            notifyDataSetChanged();
                        }
                    }
                });

                // The PM icon uses ciel_id_apm only in full-day mode and otherwise repeats the
                // morning icon, in step with the PM text set above.
                setDrawableTop(holder.tvWeatherAM, WeatherUtils.getTinyIconImg(currentZone.getCiel_id()));

                if (WeatherUtils.showFullDayForForecasts()) {
                    setDrawableTop(holder.tvWeatherPM, WeatherUtils.getTinyIconImg(currentZone.getCiel_id_apm()));
                } else {
                    setDrawableTop(holder.tvWeatherPM, WeatherUtils.getTinyIconImg(currentZone.getCiel_id()));
                }

                // Index 1 of getCompoundDrawables is the top drawable set by setDrawableTop;
                // mutate keeps the white tint from reaching other drawables loaded from the same
                // resource.
                holder.tvWeatherAM.getCompoundDrawables()[1].mutate().setColorFilter(DrawableUtils.getColorFilter(Color.WHITE, 0f));
                holder.tvWeatherPM.getCompoundDrawables()[1].mutate().setColorFilter(DrawableUtils.getColorFilter(Color.WHITE, 0f));
            }
        } else if (position == 1) {
            // The header is inflated on each call with no tag, so like the card it is never reused
            // as a forecast row.
            rowView = inflater.inflate(R.layout.bulletin_list_header, null);

            TextView pm = (TextView) rowView.findViewById(R.id.tvPM);
            TextView am = (TextView) rowView.findViewById(R.id.tvAM);
            RelativeLayout container = (RelativeLayout) rowView.findViewById(R.id.container);

            container.setBackgroundColor(themeHelper.getActionbarBackgroundColor());
            pm.setTextColor(themeHelper.getActionbarTextColor());
            am.setTextColor(themeHelper.getActionbarTextColor());

            themeHelper.applyPrimaryFont(pm, am);
        } else {
            ViewHolderBaseItem baseHolder;

            // convertView is reused only if it carries a ViewHolderBaseItem tag; views from the
            // card, the header or the empty row have none.
            if (rowView == null || rowView.getTag() == null) {
                rowView = inflater.inflate(R.layout.bulletin_list_item, null);
                // Configure view holder
                baseHolder = new ViewHolderBaseItem();
                baseHolder.dayLabel = (TextView) rowView.findViewById(R.id.day);
                baseHolder.tvWeatherAM = (TextView) rowView.findViewById(R.id.tvAM);
                baseHolder.tvWeatherPM = (TextView) rowView.findViewById(R.id.tvPM);
                baseHolder.container = (RelativeLayout) rowView.findViewById(R.id.container);
                baseHolder.fond = (ImageView) rowView.findViewById(R.id.fond);
                baseHolder.container = (RelativeLayout) rowView.findViewById(R.id.container);
                baseHolder.viewSeparator = rowView.findViewById(R.id.viewSeparator);

                themeHelper.applyPrimaryFont(baseHolder.dayLabel, baseHolder.tvWeatherAM, baseHolder.tvWeatherPM);

                rowView.setTag(baseHolder);
            }

            // Reads back the holder, whether it was just created or came with a recycled view.
            baseHolder = (ViewHolderBaseItem) rowView.getTag();

            // Colours are applied on every bind, not only on inflation, because the row may be
            // recycled.
            baseHolder.container.setBackgroundColor(themeHelper.getActionbarBackgroundColor());

            baseHolder.dayLabel.setTextColor(themeHelper.getActionbarTextColor());
            baseHolder.tvWeatherAM.setTextColor(themeHelper.getActionbarTextColor());
            baseHolder.tvWeatherPM.setTextColor(themeHelper.getActionbarTextColor());


            // fall back to an empty row when no forecast exists for this position
            Zone currentZone;
            // Shifts the day index by season. Example: position 2 reads forecasts[1] in summer,
            // after the card's forecasts[0], and reads forecasts[2] otherwise, after the card's
            // forecasts[1].
            int positionIndex = position - (WeatherUtils.isSummer() ? 1 : 0);
            try {
                currentZone = forecasts.get(positionIndex).getZones().get(firstIndex);
            } catch (Exception e) {
                // The empty_view row is returned without a tag, so it is never recycled as a
                // forecast row.
                return inflater.inflate(R.layout.empty_view, null);
            }

            String dayOfTheWeek = dateHelper.formatDayOfTheWeek(forecasts.get(positionIndex).getDateInfo());
            // Upper-cases only the first letter, for example "monday" becomes "Monday".
            dayOfTheWeek = dayOfTheWeek.substring(0, 1).toUpperCase() + dayOfTheWeek.substring(1);
            baseHolder.dayLabel.setText(dayOfTheWeek);

            // Fahrenheit is converted before rounding. Example: -3.6 rounds to -4 and is padded to
            // " -4", giving " -4°C".
            if (settingsManager.isTemperatureUnitMetric()) {
                baseHolder.tvWeatherAM.setText(getDisplayableTemperature(Math.round(currentZone.getTemperature())) + "°C");
                baseHolder.tvWeatherPM.setText(getDisplayableTemperature(Math.round(currentZone.getTemperature_apm())) + "°C");
            } else {
                baseHolder.tvWeatherAM.setText(getDisplayableTemperature(Math.round(TemperatureUtils.fromCelsiusToFahrenheit(currentZone.getTemperature()))) + "°F");
                baseHolder.tvWeatherPM.setText(getDisplayableTemperature(Math.round(TemperatureUtils.fromCelsiusToFahrenheit(currentZone.getTemperature_apm()))) + "°F");
            }

            // Set visible on each bind because a recycled row keeps its earlier state.
            baseHolder.tvWeatherAM.setVisibility(View.VISIBLE);
            setDrawableLeft(baseHolder.tvWeatherAM, WeatherUtils.getTinyIconImg(currentZone.getCiel_id()));

            if (WeatherUtils.showFullDayForForecasts()) {
                setDrawableLeft(baseHolder.tvWeatherPM, WeatherUtils.getTinyIconImg(currentZone.getCiel_id_apm()));
            } else {
                setDrawableLeft(baseHolder.tvWeatherPM, WeatherUtils.getTinyIconImg(currentZone.getCiel_id()));
            }


            // Index 0 is the left drawable set by setDrawableLeft; both icons are tinted with the
            // action bar text colour so they match the row text.
            baseHolder.tvWeatherPM.getCompoundDrawables()[0].mutate().setColorFilter(
                    DrawableUtils.getColorFilter(themeHelper.getActionbarTextColor(), 0f));
            baseHolder.tvWeatherAM.getCompoundDrawables()[0].mutate().setColorFilter(
                    DrawableUtils.getColorFilter(themeHelper.getActionbarTextColor(), 0f));

            // Positions 2 and 3 show both temperatures, and from position 4 on only the morning
            // one is shown.
            baseHolder.tvWeatherPM.setVisibility(position >= 4 ? View.INVISIBLE : View.VISIBLE);

        }


        return rowView;
    }


    /**
     * Outside summer this removes the first element from the caller's own list, so the row count
     * drops by one; that list then needs at least one element.
     */
    public void setZones(List<Zone> zones) {

        if (!WeatherUtils.isSummer()) {
            zones.remove(0);
        }
        this.zones = zones;
    }

    /**
     * firstIndex is left unchanged here, so it has to stay valid for the new list.
     */
    public void setFirstItemZones(List<Zone> firstItemZones) {
        this.firstItemZones = firstItemZones;
    }

    public void setForecasts(List<Forecats> forecasts) {
        this.forecasts = forecasts;
    }

    /**
     * Stores the lists as given without the season trim done by setZones; for example, outside
     * summer 5 zones give 6 rows here and 5 through setZones.
     */
    public void init(List<Zone> zones, List<Zone> firstItemZones, List<Forecats> forecasts) {
        this.zones = zones;
        this.firstItemZones = firstItemZones;
        this.forecasts = forecasts;
    }

    /**
     * Views of one forecast row, stored as the row's tag so that a recycled view skips the
     * lookups.
     */
    static class ViewHolderBaseItem {
        public ImageView fond;
        public TextView dayLabel;
        public TextView tvWeatherAM;
        public TextView tvWeatherPM;
        public RelativeLayout container;
        public View viewSeparator;

    }

    /**
     * Card views; it extends the base holder to share the day, sky and temperature fields, but it
     * is never stored as a tag.
     */
    static class ViewHolderFirstItem extends ViewHolderBaseItem {
        public TextView lastUpdate;
        public TextView tvNameZone;
        public TextView tvTimeAM;
        public TextView tvTimePM;
        public TextView bottomInfoLeft;
        public TextView bottomInfoRight;
        public IconButton next;
        public IconButton previous;
        public LinearLayout llLeft;
        public LinearLayout infoSnowFall;
    }


    /**
     * Replaces all four compound drawables and keeps only the left one, which getView later reads
     * at index 0.
     */
    private void setDrawableLeft(TextView tv, int image) {
        tv.setCompoundDrawables(getTextDrawable(image), null, null, null);
    }

    /**
     * Keeps only the top drawable, which getView reads back at index 1.
     */
    private void setDrawableTop(TextView tv, int image) {
        tv.setCompoundDrawables(null, getTextDrawable(image), null, null);
    }

    private Drawable getTextDrawable(int image) {
        // Every icon in the list goes through DrawableUtils.resizeImage with the same argument 4.
        return DrawableUtils.resizeImage(context, image, 4);
    }

    /**
     * Left-pads the number with spaces to at least 3 characters so that columns line up: 5 becomes
     * "  5", and -12 and 104 stay as they are.
     */
    private String getDisplayableTemperature(int temp) {
        String res = String.valueOf(temp);
        while (res.length() < 3) {
            res = " " + res;
        }
        return res;
    }
}
