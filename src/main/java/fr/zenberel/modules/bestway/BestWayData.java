/*
 * Holds values shared across the bestway module: a root URL and a ride-itinerary flag that
 * ModuleBestwayFactory writes, plus slope and lift colors and level icon tables in EU and US
 * variants. getColor picks the variant on every call from ConfigUtils.isAppEU. isLift uses the
 * same threshold as getColor's default branch, so levels 0 to 3 are slopes and levels above 3 are
 * lifts.
 */
package fr.zenberel.modules.bestway;

import fr.zenberel.modules.common.utils.ConfigUtils;

public class BestWayData {

    /**
     * Static and mutable: each call to ModuleBestwayFactory.buildFragmentBuilder overwrites this
     * value and enableRideItinerary.
     */
    public static String rootUrl;
    public static boolean enableRideItinerary;

    public static final int BLUE_SLOPE = 0xFF0099FF;
    public static final int RED_SLOPE = 0xFFE53935;
    public static final int BLACK_SLOPE = 0xFF000000;
    public static final int GREEN_SLOPE = 0xFF7CB342;
    public static final int LIFT_COLOR_US = 0xFFFF0000;
    public static final int LIFT_COLOR_EU = BLACK_SLOPE;

    public static final int[] SLOPE_COLORS_EU = new int[]{
            GREEN_SLOPE,
            BLUE_SLOPE,
            RED_SLOPE,
            BLACK_SLOPE
    };

    public static final int[] SLOPE_COLORS_US = new int[]{
            GREEN_SLOPE,
            BLUE_SLOPE,
            BLUE_SLOPE,
            BLACK_SLOPE
    };

    public static final int[] SKI_LEVEL_ICONS_EU = new int[]{
            R.drawable.ic_ski_level_0_eu,
            R.drawable.ic_ski_level_1_eu,
            R.drawable.ic_ski_level_2_eu,
            R.drawable.ic_ski_level_3_eu,
            R.drawable.ic_ski_level_4_eu
    };

    public static final int[] SKI_LEVEL_ICONS_US = new int[]{
            R.drawable.ic_ski_level_0_us,
            R.drawable.ic_ski_level_1_us,
            R.drawable.ic_ski_level_2_us,
            R.drawable.ic_ski_level_3_us,
            R.drawable.ic_ski_level_4_us
    };

    public static int getColor(int level) {
        int color;
        switch (level) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Levels 0 to 3 index the four-entry color arrays. For example, level 2 gives
                // RED_SLOPE in an EU app and BLUE_SLOPE in a US app, while level 4, or any value
                // outside 0 to 3, takes the default branch and gets the lift color.
                color = ConfigUtils.isAppEU() ? SLOPE_COLORS_EU[level] : SLOPE_COLORS_US[level];
                break;
            default:
                color = ConfigUtils.isAppEU() ? LIFT_COLOR_EU : LIFT_COLOR_US;
                break;
        }
        return color;
    }

    public static boolean isLift(int level) {
        return level > 3;
    }
}
