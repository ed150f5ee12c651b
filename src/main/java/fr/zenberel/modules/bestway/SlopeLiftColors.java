/*
 * Maps a numeric level to an ARGB color with no EU or US variant, unlike BestWayData.getColor.
 */
package fr.zenberel.modules.bestway;

public class SlopeLiftColors {

    // lift color
    public static final int LIFT = 0xFF000000;

    // Slope colors
    public static final int UNKNOWN = 0xFF999999;
    public static final int BLUE_SLOPE = 0xFF0099FF;
    public static final int RED_SLOPE = 0xFFE53935;
    public static final int BLACK_SLOPE = 0xFF000000;
    public static final int GREEN_SLOPE = 0xFF7CB342;

    public static int getColor(int level) {
        // Levels 0 to 3 give the slope colors and 99 gives UNKNOWN; every other value, for example
        // 4 or -1, gets LIFT.
        switch (level) {
            case 0:
                return GREEN_SLOPE;
            case 1:
                return BLUE_SLOPE;
            case 2:
                return RED_SLOPE;
            case 3:
                return BLACK_SLOPE;
            case 99:                                    // unknown level
                return UNKNOWN;
            default:
                return LIFT;
        }
    }
}
