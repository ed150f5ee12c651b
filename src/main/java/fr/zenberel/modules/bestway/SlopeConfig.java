/*
 * Turns a slope's type code and difficulty code into drawables on an ImageView. In an EU app the
 * type icon becomes the image and the difficulty icon becomes the background. In a US app the
 * difficulty icon alone becomes the image and the background is cleared. The two apply methods
 * differ only in that US branch, where the alternative one takes its icon from
 * getAlternativeLevelIcon. WayType also reads these type codes, and classifies every one of them
 * as a slope.
 */
package fr.zenberel.modules.bestway;

import android.widget.ImageView;

import fr.zenberel.modules.common.utils.ConfigUtils;

public class SlopeConfig {

    /**
     * Only six of these type codes have their own case in getTypeIcon; the others get the default
     * icon.
     */
    public static final String TYPE_CAISSES = "CD";       // Caisses
    public static final String TYPE_SKI_ALPIN = "A";      // Ski alpin
    public static final String TYPE_SKI_DE_FOND = "F";      // Ski de fond
    public static final String TYPE_CHAMP_DE_BOSSE = "B";      // Champ de bosse
    public static final String TYPE_SNOW_PARK = "S";      // Snow park
    public static final String TYPE_LUGE = "L";      // Luge
    public static final String TYPE_VTT_DESCENTE = "DH";      // VTT descente
    public static final String TYPE_VTT_CROSS_COUNTRY = "XC";      // VTT cross country
    public static final String TYPE_LIGNE_SNOWPARK = "LS";      // Ligne snowpark
    public static final String TYPE_BOARDERCROSS = "BC";      // Boardercross
    public static final String TYPE_RAQUETTES = "SN";      // Raquettes
    public static final String TYPE_PIETON = "PE";      // Pieton
    public static final String TYPE_BIKE_PARK = "BP";      // Bike Park
    public static final String TYPE_ZONE_LUDIQUE = "ZL";      // Zone ludique
    public static final String TYPE_RESTAURANT_ALTITUDE = "RA";      // Restaurant d'altitude

    /**
     * Difficulty codes for EU and US grading. LEVEL_EU_YELLOW and LEVEL_US_TERRAIN_PARK have no
     * case in either level icon method, so they get the unknown icon.
     */
    public static final String LEVEL_EU_BLACK = "N";
    public static final String LEVEL_EU_GREEN = "V";
    public static final String LEVEL_EU_BLUE = "B";
    public static final String LEVEL_EU_RED = "R";
    public static final String LEVEL_EU_YELLOW = "J";
    public static final String LEVEL_US_BLACK_DIAMOND = "BD";
    public static final String LEVEL_US_BLUE_SQUARE = "BS";
    public static final String LEVEL_US_DOUBLE_BLACK_DIAMOND = "DBD";
    public static final String LEVEL_US_DOUBLE_BLUE_SQUARE = "DBS";
    public static final String LEVEL_US_GREEN_CIRCLE = "GC";
    public static final String LEVEL_US_DOUBLE_GREEN_CIRCLE = "DGC";
    public static final String LEVEL_US_TERRAIN_PARK = "TP";

    /**
     * A String switch throws NullPointerException when the value is null, so a type must be given
     * whenever this runs, which happens only in the EU branch of the apply methods. Unlisted codes
     * such as TYPE_CAISSES get ic_ski_alpin, the same icon as TYPE_SKI_ALPIN.
     */
    private static int getTypeIcon(String slopeType) {
        int slopeTypeDrawable;
        switch (slopeType) {
            case TYPE_SKI_ALPIN:
                slopeTypeDrawable = R.drawable.ic_ski_alpin;
                break;
            case TYPE_SKI_DE_FOND:
                slopeTypeDrawable = R.drawable.ic_ski_fond;
                break;
            case TYPE_SNOW_PARK:
                slopeTypeDrawable = R.drawable.ic_snowpark;
                break;
            case TYPE_LUGE:
                slopeTypeDrawable = R.drawable.ic_luge;
                break;
            case TYPE_RAQUETTES:
                slopeTypeDrawable = R.drawable.ic_raquettes;
                break;
            case TYPE_PIETON:
                slopeTypeDrawable = R.drawable.ic_pietons;
                break;
            default:
                slopeTypeDrawable = R.drawable.ic_ski_alpin;
                break;
        }
        return slopeTypeDrawable;
    }

    /**
     * Resolves a difficulty code regardless of region, so an EU code gives an EU drawable even in
     * a US app; isAppEU only decides which unknown icon is returned for a null or unlisted code.
     */
    private static int getLevelIcon(String slopeDifficulty) {
        int slopeColorId;

        // Checked before the switch, because a String switch on null would throw.
        if (slopeDifficulty == null) {
            slopeColorId = ConfigUtils.isAppEU() ? R.drawable.ic_slope_eu_unknown : R.drawable.ic_ski_level_unknown_us;
        } else {
            switch (slopeDifficulty) {
                case LEVEL_EU_GREEN:
                    slopeColorId = R.drawable.ic_slope_eu_0;
                    break;
                case LEVEL_EU_BLUE:
                    slopeColorId = R.drawable.ic_slope_eu_1;
                    break;
                case LEVEL_EU_RED:
                    slopeColorId = R.drawable.ic_slope_eu_2;
                    break;
                case LEVEL_EU_BLACK:
                    slopeColorId = R.drawable.ic_slope_eu_3;
                    break;
                case LEVEL_US_BLUE_SQUARE:
                    slopeColorId = R.drawable.ic_ski_level_1_us;
                    break;
                // Single and double black diamonds share one icon, as do single and double green
                // circles, while the two blue squares get separate icons.
                case LEVEL_US_BLACK_DIAMOND:
                case LEVEL_US_DOUBLE_BLACK_DIAMOND:
                    slopeColorId = R.drawable.ic_ski_level_3_us;
                    break;
                case LEVEL_US_GREEN_CIRCLE:
                case LEVEL_US_DOUBLE_GREEN_CIRCLE:
                    slopeColorId = R.drawable.ic_ski_level_0_us;
                    break;
                case LEVEL_US_DOUBLE_BLUE_SQUARE:
                    slopeColorId = R.drawable.ic_ski_level_2_us;
                    break;
                default:
                    slopeColorId = ConfigUtils.isAppEU() ? R.drawable.ic_slope_eu_unknown : R.drawable.ic_ski_level_unknown_us;
                    break;
            }
        }
        return slopeColorId;
    }


    /**
     * Retourne l'icône de piste correspondant à son niveau de difficulté (version alternative)
     *
     * @param slopeDifficulty Le niveau de difficulté de la piste
     * @return Identifiant de la ressource de l'icône
     */
    private static int getAlternativeLevelIcon(String slopeDifficulty) {
        // Matches getLevelIcon case by case. Only the US results and the US unknown fallback
        // change, and LEVEL_US_DOUBLE_BLUE_SQUARE returns the same ic_ski_level_2_us drawable as
        // getLevelIcon.
        int slopeColorId;

        if (slopeDifficulty == null) {
            slopeColorId = ConfigUtils.isAppEU() ? R.drawable.ic_slope_eu_unknown : R.drawable.ic_ski_level_unknown_us_2;
        } else {
            switch (slopeDifficulty) {
                case LEVEL_EU_GREEN:
                    slopeColorId = R.drawable.ic_slope_eu_0;
                    break;
                case LEVEL_EU_BLUE:
                    slopeColorId = R.drawable.ic_slope_eu_1;
                    break;
                case LEVEL_EU_RED:
                    slopeColorId = R.drawable.ic_slope_eu_2;
                    break;
                case LEVEL_EU_BLACK:
                    slopeColorId = R.drawable.ic_slope_eu_3;
                    break;
                case LEVEL_US_BLUE_SQUARE:
                    slopeColorId = R.drawable.ic_ski_level_1_us_2;
                    break;
                case LEVEL_US_BLACK_DIAMOND:
                case LEVEL_US_DOUBLE_BLACK_DIAMOND:
                    slopeColorId = R.drawable.ic_ski_level_3_us_2;
                    break;
                case LEVEL_US_GREEN_CIRCLE:
                case LEVEL_US_DOUBLE_GREEN_CIRCLE:
                    slopeColorId = R.drawable.ic_ski_level_0_us_2;
                    break;
                case LEVEL_US_DOUBLE_BLUE_SQUARE:
                    slopeColorId = R.drawable.ic_ski_level_2_us;
                    break;
                default:
                    slopeColorId = ConfigUtils.isAppEU() ? R.drawable.ic_slope_eu_unknown : R.drawable.ic_ski_level_unknown_us_2;
                    break;
            }
        }
        return slopeColorId;
    }

    /**
     * Applique l'icône correspondant au niveau de difficulté de la piste sur l'imageView passée en paramètre
     *
     * @param iv              L'imageView sur lequelle appliquer l'icône
     * @param slopeDifficulty Le niveau de difficulté de la piste
     */
    public static void applySlopeIcon(ImageView iv, String slopeDifficulty, String type) {
        // The region is read on every call. For example, in an EU app type "L" with difficulty "R"
        // puts ic_luge over ic_slope_eu_2, and with a null difficulty the background becomes
        // ic_slope_eu_unknown.
        if (ConfigUtils.isAppEU()) {
            iv.setImageResource(getTypeIcon(type));
            iv.setBackgroundResource(getLevelIcon(slopeDifficulty));
        } else {
            iv.setImageResource(getLevelIcon(slopeDifficulty));
            // Resource 0 clears any earlier background, so a view that earlier went through the EU
            // branch or LiftType.applyLiftIcon does not keep that background.
            iv.setBackgroundResource(0);
        }
    }

    /**
     * Applique l'icône correspondant au niveau de difficulté de la piste sur l'imageView passée en paramètre (version alternative)
     *
     * @param iv              L'imageView sur lequelle appliquer l'icône
     * @param slopeDifficulty Le niveau de difficulté de la piste
     */
    public static void applyAlternativeSlopeIcon(ImageView iv, String slopeDifficulty, String type) {
        // The EU branch is identical to applySlopeIcon's and uses getLevelIcon, not
        // getAlternativeLevelIcon. In a US app type is ignored in both methods, so it may be null
        // there.
        if (ConfigUtils.isAppEU()) {
            iv.setImageResource(getTypeIcon(type));
            iv.setBackgroundResource(getLevelIcon(slopeDifficulty));
        } else {
            iv.setImageResource(getAlternativeLevelIcon(slopeDifficulty));
            iv.setBackgroundResource(0);
        }
    }
}
