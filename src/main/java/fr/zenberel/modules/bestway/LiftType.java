/*
 * Maps lift type codes, held as string constants, to drawable icons, and applies such an icon to
 * an ImageView over a fixed lift background. WayType reuses these same codes to decide that an
 * element is a lift.
 */
package fr.zenberel.modules.bestway;

import android.widget.ImageView;

public class LiftType {

    public static final String ASCENCEUR = "ASC";
    public static final String FUNICULAIRE = "FUNI";
    public static final String FUNITEL = "FNT";
    public static final String TAPIS_ROULANT = "TR";
    public static final String TELEBENNE = "TB";
    public static final String TELECABINE = "TC";
    public static final String TELECORDE = "TLC";
    public static final String TELEMIX = "TMX";
    public static final String TELEPHERIQUE = "TPH";
    public static final String TRAIN = "TRAIN";
    public static final String TELESIEGE = "TS";
    public static final String TELESIEGE_DEBRAYABLE = "TSD";
    public static final String TELESIEGE_DEBRAYABLE_A_BULLE = "TSDB";
    public static final String TELESKI = "TK";

    public static int getLiftIcon(String type) {
        int icon;
        // A switch on a String throws NullPointerException when the value is null, so type must
        // not be null here.
        switch (type) {
            case ASCENCEUR:
                icon = R.drawable.ic_ascenseur;
                break;
            case TELEMIX:
                icon = R.drawable.ic_telemix;
                break;
            case TRAIN:
                icon = R.drawable.ic_train;
                break;
            case TELESKI:
                icon = R.drawable.ic_teleski;
                break;
            case TAPIS_ROULANT:
                icon = R.drawable.ic_tapis_roulant;
                break;
            case TELEBENNE:
                icon = R.drawable.ic_telebenne;
                break;
            case FUNICULAIRE:
                icon = R.drawable.ic_funiculaire;
                break;
            case FUNITEL:
                icon = R.drawable.ic_funitel;
                break;
            case TELECABINE:
                icon = R.drawable.ic_telecabine;
                break;
            case TELECORDE:
                icon = R.drawable.ic_telecorde;
                break;
            case TELEPHERIQUE:
                icon = R.drawable.ic_telepherique;
                break;
            case TELESIEGE_DEBRAYABLE:
                icon = R.drawable.ic_telesiege_debrayable;
                break;
            case TELESIEGE_DEBRAYABLE_A_BULLE:
                icon = R.drawable.ic_telesiege_debrayable_a_bulle;
                break;
            // TELESIEGE shares the default branch, so it and every unrecognised code, for example
            // an empty string, return ic_telesiege.
            case TELESIEGE:
            default:
                icon = R.drawable.ic_telesiege;
                break;
        }
        return icon;
    }

    public static void applyLiftIcon(ImageView view, String type) {
        // The foreground icon depends on the type, while the background is always
        // bestway_lift_background whatever the type.
        view.setImageResource(getLiftIcon(type));
        view.setBackgroundResource(R.drawable.bestway_lift_background);
    }
}
