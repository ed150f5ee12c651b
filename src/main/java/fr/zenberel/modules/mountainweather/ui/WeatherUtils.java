/*
 * Maps numeric weather, snow-quality, wind, road and pavement codes from the mountain weather data
 * to Android colour, drawable and string resource ids, and answers display questions from a set of
 * static configuration strings. Every lookup is a stateless switch or a lookup in one of two maps
 * filled once in the static block. The configuration fields are public and static, so one value is
 * shared by every caller, and each predicate reads them at call time. Unknown codes mostly fall
 * back to a default resource instead of failing; getQualite is the exception.
 */
package fr.zenberel.modules.mountainweather.ui;

import android.content.Context;

import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.mountainweather.R;

import java.util.HashMap;

public class WeatherUtils {

    /**
     * Public static settings read by the predicates below; each is compared with a fixed keyword,
     * so a field left null makes every "NONE" check report true and every "AM_PM", "NATIVE" or
     * "SUMMER" check report false.
     */
    public static String today;
    public static String forecast;
    public static String lastSnowFall;
    public static String road;
    public static String bulletin;
    public static String roadUrl;
    public static String area;
    public static String season;
    public static String bulletinUrl;
    /**
     * Starts false and is returned unchanged by showSnowfall().
     */
    public static boolean showSnowfall = false;

    /**
     * Snow-quality codes 100 to 105 mapped to string resource ids; no other key is ever added.
     */
    private static HashMap<Integer, Integer> mapQualite = new HashMap<>();

    private static HashMap<String, Integer> mapWindDirection;

    static {
        mapQualite.put(100, R.string.mountain_weather_snow_quality_empty);
        mapQualite.put(101, R.string.mountain_weather_snow_quality_fresh);
        mapQualite.put(102, R.string.mountain_weather_snow_quality_sweet);
        mapQualite.put(103, R.string.mountain_weather_snow_quality_hard);
        mapQualite.put(104, R.string.mountain_weather_snow_quality_wet);
        mapQualite.put(105, R.string.mountain_weather_snow_quality_spring);

        // Direction keys mapped to values that go round a full circle in steps of 45: S 0, SO 45,
        // O 90, NO 135, N 180, NE 225, E 270, SE 315.
        mapWindDirection = new HashMap<>();
        mapWindDirection.put("N", 180);
        mapWindDirection.put("S", 0);
        mapWindDirection.put("E", 270);
        mapWindDirection.put("O", 90);
        mapWindDirection.put("NE", 225);
        mapWindDirection.put("NO", 135);
        mapWindDirection.put("SE", 315);
        mapWindDirection.put("SO", 45);

    }


    /**
     * Groups the sky codes 100 to 114 into five colours; any other code, for example 0 or 120,
     * gets the same sun colour as 100 or 114.
     */
    public static int getColorSky(int pIdMeteo) {

        int img = 0;

        switch (pIdMeteo) {
            case 100: //Beau temps
            case 101:  //Soleil / Clair
                img = R.color.weather_sun;
                break;

            // Codes 102 to 105 all share the overcast colour, although getImgSky separates 102 and
            // 103 from 104 and 105.
            case 102: //Agréable
            case 103: //Plutôt agréable / beau
                img = R.color.weather_overcast;
                break;

            case 104: //Couvert
            case 105: //Plutôt couvert
                img = R.color.weather_overcast;
                break;

            case 106: //Averses
            case 107: //Plutôt averses
            case 108: //Pluie / Pluvieux
                img = R.color.weather_rain;
                break;

            case 109: //Neige / Neigeux
            case 110: //Plutôt neigeux
            case 111: //Averses de neige / Chutes de neige
                img = R.color.weather_snow;
                break;

            case 112: //Orage / Orageux
            case 113: //Plutôt orageux
                img = R.color.weather_storm;
                break;

            case 114: //Calme
                img = R.color.weather_sun;
                break;
            default:
                img = R.color.weather_sun;
        }

        return img;
    }


    //image action que l'on met
    public static int getImgSky(int pIdMeteo) {

        int img = 0;

        // Same grouping as getColorSky, except that 102 and 103 get their own drawable; for
        // example 107 falls through to the pluie drawable, and an unknown code gets soleil.
        switch (pIdMeteo) {
            case 100: //Beau temps
            case 101:  //Soleil / Clair
                img = R.drawable.soleil;
                break;

            case 102: //Agréable
            case 103: //Plutôt agréable / beau
                img = R.drawable.agreable;
                break;

            case 104: //Couvert
            case 105: //Plutôt couvert
                img = R.drawable.couvert;
                break;

            case 106: //Averses
            case 107: //Plutôt averses
            case 108: //Pluie / Pluvieux
                img = R.drawable.pluie;
                break;

            case 109: //Neige / Neigeux
            case 110: //Plutôt neigeux
            case 111: //Averses de neige / Chutes de neige
                img = R.drawable.neige;
                break;

            case 112: //Orage / Orageux
            case 113: //Plutôt orageux
                img = R.drawable.forts_orages;
                break;

            case 114: //Calme
                img = R.drawable.soleil;
                break;
            default:
                img = R.drawable.soleil;
        }

        return img;
    }


    //image meteo que l'on a d'origine
    public static int getBigIconImg(int pIdMeteo) {

        int img = 0;

        // One drawable per code from 100 to 114, with no grouping.
        switch (pIdMeteo) {
            case 100:
                img = R.drawable.moutainweather_picto_100;
                break;

            case 101:
                img = R.drawable.moutainweather_picto_101;
                break;

            case 102:
                img = R.drawable.moutainweather_picto_102;
                break;

            case 103:
                img = R.drawable.moutainweather_picto_103;
                break;

            case 104:
                img = R.drawable.moutainweather_picto_104;
                break;

            case 105:
                img = R.drawable.moutainweather_picto_105;
                break;

            case 106:
                img = R.drawable.moutainweather_picto_106;
                break;

            case 107:
                img = R.drawable.moutainweather_picto_107;
                break;

            case 108:
                img = R.drawable.moutainweather_picto_108;
                break;

            case 109:
                img = R.drawable.moutainweather_picto_109;
                break;

            case 110:
                img = R.drawable.moutainweather_picto_110;
                break;

            case 111:
                img = R.drawable.moutainweather_picto_111;
                break;

            case 112:
                img = R.drawable.moutainweather_picto_112;
                break;

            case 113:
                img = R.drawable.moutainweather_picto_113;
                break;

            case 114:
                img = R.drawable.moutainweather_picto_114;
                break;
            // Any code outside 100 to 114 reuses the picto for 110 rather than failing.
            default:
                img = R.drawable.moutainweather_picto_110;
        }

        return img;
    }

    public static int getTinyIconImg(int pIdMeteo) {

        int img = 0;

        // Same one-to-one mapping as getBigIconImg but with the small drawables, and the same
        // fallback to the picto for 110.
        switch (pIdMeteo) {
            case 100:
                img = R.drawable.smallmoutainweather_picto_100;
                break;

            case 101:
                img = R.drawable.smallmoutainweather_picto_101;
                break;

            case 102:
                img = R.drawable.smallmoutainweather_picto_102;
                break;

            case 103:
                img = R.drawable.smallmoutainweather_picto_103;
                break;

            case 104:
                img = R.drawable.smallmoutainweather_picto_104;
                break;

            case 105:
                img = R.drawable.smallmoutainweather_picto_105;
                break;

            case 106:
                img = R.drawable.smallmoutainweather_picto_106;
                break;

            case 107:
                img = R.drawable.smallmoutainweather_picto_107;
                break;

            case 108:
                img = R.drawable.smallmoutainweather_picto_108;
                break;

            case 109:
                img = R.drawable.smallmoutainweather_picto_109;
                break;

            case 110:
                img = R.drawable.smallmoutainweather_picto_110;
                break;

            case 111:
                img = R.drawable.smallmoutainweather_picto_111;
                break;

            case 112:
                img = R.drawable.smallmoutainweather_picto_112;
                break;

            case 113:
                img = R.drawable.smallmoutainweather_picto_113;
                break;

            case 114:
                img = R.drawable.smallmoutainweather_picto_114;
                break;
            default:
                img = R.drawable.smallmoutainweather_picto_110;
        }

        return img;
    }



    /**
     * Picks one of three wind backgrounds from a speed. The metric flag decides whether the speed
     * is already in km/h or must be converted from mph first.
     */
    public static int getWindBackground(int vitesseVent, boolean metric) {

        int img = 0;

        // thresholds are in km/h, so convert from mph when not metric
        if (!metric) {
            // The cast truncates toward zero, so 40 mph becomes 64.37 and then 64, which gives
            // vent2, while 45 mph becomes 72, which gives vent3.
            vitesseVent = (int) (vitesseVent * 1.609344);
        }

        // Both limits are strict: 70 km/h or more gives vent3, 40 to 69 gives vent2, and 39 or
        // less, including zero and negative speeds, gives vent1.
        if (vitesseVent > 69)
            img = R.drawable.vent3;
        else if (vitesseVent > 39)
            img = R.drawable.vent2;
        else
            img = R.drawable.vent1;

        return img;
    }

    /**
     * Only codes 100 to 105 are valid; for any other code get returns null, and unboxing that null
     * to int throws NullPointerException.
     */
    public static int getQualite(int qualite) {
        return mapQualite.get(qualite);
    }

    public static int getWindDirectionImg(String sens) {
        // A direction that hasLength rejects, or one missing from the map, such as "NNE", is
        // replaced by "N", so the result is 180 and never null.
        return mapWindDirection.get(!StringUtils.hasLength(sens) || !mapWindDirection.containsKey(sens) ? "N" : sens);
    }

    /**
     * Any area other than "EU" in any letter case, including null, counts as US style.
     */
    public static boolean isUsStyle() {
        return !"EU".equalsIgnoreCase(area);
    }
    /**
     * These four checks hide a section only for the exact keyword "NONE", ignoring case; any other
     * value, even an unknown one, shows it.
     */
    public static boolean hasToShowToday() {
        return !"NONE".equalsIgnoreCase(today);
    }
    public static boolean hasToShowForecasts() {
        return !"NONE".equalsIgnoreCase(forecast);
    }
    public static boolean hasToShowBulletin() {
        return !"NONE".equalsIgnoreCase(bulletin);
    }
    public static boolean hasToShowRoad() {
        return !"NONE".equalsIgnoreCase(road);
    }
    /**
     * Only the keyword "AM_PM", ignoring case, asks for a split day, so "NONE" and any other value
     * both give false.
     */
    public static boolean showFullDayForForecasts() {return "AM_PM".equalsIgnoreCase(forecast);}
    public static boolean showFullDayForToday() {return "AM_PM".equalsIgnoreCase(today);}
    /**
     * Unlike the checks above, this one is case-sensitive, so "last_storm" gives false.
     */
    public static boolean lastStorm() {
        return "LAST_STORM".equals(lastSnowFall);
    }

    /**
     * The Context is needed only to resolve the string id; the choice between the summer and
     * winter name follows isSummer at call time.
     */
    public static String getTitle(Context ctx) {
        return ctx.getString(isSummer() ? R.string.mountain_weather_module_name_summer : R.string.mountain_weather_module_name_winter );
    }

    /**
     * Case-sensitive, so any value other than exactly "SUMMER", including null, selects the winter
     * title.
     */
    public static boolean isSummer() {
        return "SUMMER".equals(season);
    }

    /**
     * "NATIVE", ignoring case, marks native display; since the same fields also drive
     * hasToShowBulletin and hasToShowRoad, a native value also shows the section.
     */
    public static boolean bulletinIsNative() {return "NATIVE".equalsIgnoreCase(bulletin); }
    public static boolean roadInfoIsNative() {return "NATIVE".equalsIgnoreCase(road); }
    public static boolean showSnowfall() { return showSnowfall; }


    /**
     * Returns a string resource id, not an image, for road states 0 to 5.
     */
    public static int getRoadInfo(int pIdEtat) {

        int img = 0;

        switch (pIdEtat) {
            case 0:
                img = R.string.mountain_weather_road_state_0;
                break;

            case 1:
                img = R.string.mountain_weather_road_state_1;
                break;

            case 2:
                img = R.string.mountain_weather_road_state_2;
                break;

            case 3:
                img = R.string.mountain_weather_road_state_3;
                break;

            case 4:
                img = R.string.mountain_weather_road_state_4;
                break;

            case 5:
                img = R.string.mountain_weather_road_state_5;
                break;

            // Unknown states, including negative ones, read as state 0.
            default:
                img = R.string.mountain_weather_road_state_0;
                break;
        }


        return img;
    }

    public static int getPavementInfo(int pIdEtat) {

        int img = 0;

        // Same pattern for pavement states 0 to 8; any other value, for example 9, falls back to
        // state 0.
        switch (pIdEtat) {
            case 0:
                img = R.string.mountain_weather_pavement_state_0;
                break;

            case 1:
                img = R.string.mountain_weather_pavement_state_1;
                break;

            case 2:
                img = R.string.mountain_weather_pavement_state_2;
                break;

            case 3:
                img = R.string.mountain_weather_pavement_state_3;
                break;

            case 4:
                img = R.string.mountain_weather_pavement_state_4;
                break;

            case 5:
                img = R.string.mountain_weather_pavement_state_5;
                break;

            case 6:
                img = R.string.mountain_weather_pavement_state_6;
                break;

            case 7:
                img = R.string.mountain_weather_pavement_state_7;
                break;

            case 8:
                img = R.string.mountain_weather_pavement_state_8;
                break;

            default:
                img = R.string.mountain_weather_pavement_state_0;
                break;
        }


        return img;
    }


}
