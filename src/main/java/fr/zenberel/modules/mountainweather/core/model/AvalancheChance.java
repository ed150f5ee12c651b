/*
 * Lists avalanche risk levels 0 to 5, each carrying the key that getKey supplies for EnumFromWS, a
 * numeric index, and the icon, title and description resources used to display that level.
 */
package fr.zenberel.modules.mountainweather.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.mountainweather.R;

/**
 * Avalanche risk levels
 *
 */
public enum AvalancheChance implements EnumFromWS {

    /**
     * Icons are shared in bands: UNKNOWN and levels 1 and 2 use meteo_risc_middle, levels 3 and 4
     * use meteo_risc_middle1, and level 5 uses meteo_risc_middle2. Each level has its own title
     * and description strings.
     */
    UNKNOWN("0", 0, R.drawable.meteo_risc_middle, R.string.mountain_weather_avalanche_risk_0,
            R.string.mountain_weather_avalanche_desc_0), LEVEL_1("1", 1, R.drawable.meteo_risc_middle,
            R.string.mountain_weather_avalanche_risk_1, R.string.mountain_weather_avalanche_desc_1), LEVEL_2("2",
            2, R.drawable.meteo_risc_middle, R.string.mountain_weather_avalanche_risk_2, R.string.mountain_weather_avalanche_desc_2), LEVEL_3(
            "3", 3, R.drawable.meteo_risc_middle1, R.string.mountain_weather_avalanche_risk_3,
            R.string.mountain_weather_avalanche_desc_3), LEVEL_4("4", 4, R.drawable.meteo_risc_middle1,
            R.string.mountain_weather_avalanche_risk_4, R.string.mountain_weather_avalanche_desc_4), LEVEL_5("5", 5,
            R.drawable.meteo_risc_middle2, R.string.mountain_weather_avalanche_risk_5, R.string.mountain_weather_avalanche_desc_5);

    /**
     * For every constant this is the decimal text of indice; for example, LEVEL_3 has key "3" and
     * indice 3.
     */
    private final String key;
    /**
     * This is 0 for UNKNOWN and otherwise equal to the level number.
     */
    private final int indice;
    private final int iconRes;
    private final int titleRes;
    private final int descriptionRes;

    private AvalancheChance(final String key, final int indice, final int iconRes, final int titleRes,
                            final int descriptionRes) {
        this.key = key;
        this.indice = indice;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public int getIndice() {
        return indice;
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }
}
