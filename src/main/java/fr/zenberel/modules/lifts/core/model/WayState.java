/*
 * Maps the ETAT codes O, F, P, H and HP from the web service to constants that carry every display
 * resource for that state. These are a right-hand icon for slopes and a separate one for lifts, a
 * state colour, a background picto and a label string. Converter resolves the state of ways, lifts
 * and links through this single enum, so a lift and a slope in the same state share colour and
 * label but get different icons.
 */
package fr.zenberel.modules.lifts.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.lifts.R;

/**
 * <p>Enumération de tous les états possibles d'une remontée.</p>
 * <p/>
 * <ul><code>la legende du champ ETAT
 <li>P  Prévision
 <li>O  Ouvert
 <li>F  Fermé</code></ul>
 */
public enum WayState implements EnumFromWS {
    /**
     * Propriété ETAT côté WS
     */
    OPEN("O", R.drawable.plr_picto_ouvert, R.drawable.plr_picto_ouvert_lift, R.color.module_lifts_green, R.drawable.plr_bckgrd_picto_bleu, R.string.way_state_open),

    /**
     * Propriété ETAT côté WS
     */
    CLOSED("F", R.drawable.plr_picto_fermer, R.drawable.plr_picto_fermer_lift, R.color.module_lifts_red, R.drawable.plr_bckgrd_picto_bleu, R.string.way_state_closed),

    /**
     * Propriété ETAT côté WS
     */
    OPEN_PREVISION("P", R.drawable.plr_picto_retard, R.drawable.plr_picto_retard_lift, R.color.module_lifts_orange, R.drawable.plr_bckgrd_picto_bleu, R.string.way_state_open_prevision),

    /**
     * Propriété ETAT côté WS
     */
    OUT_OF_WORKING_PERIOD("H", R.drawable.plr_picto_fermer_gris, R.drawable.plr_picto_fermer_gris_lift, R.color.module_lifts_grey, R.drawable.plr_bckgrd_picto_gris, R.string.way_state_out_of_periode),
    /**
     * HP has the same icons, colour and background as H and differs from it only in its label
     * resource.
     */
    OUT_OF_PERIOD("HP", R.drawable.plr_picto_fermer_gris, R.drawable.plr_picto_fermer_gris_lift, R.color.module_lifts_grey, R.drawable.plr_bckgrd_picto_gris, R.string.way_state_out_of_working_periode);



    private final String key;
    private final int iconRightSlopeRes;
    private final int iconRightLiftRes;
    private final int stateColorRes;
    /**
     * Holds a drawable id, not a colour: the blue background picto for O, F and P, and the grey
     * one for H and HP.
     */
    private       int linkColorRes;
    private final int stateLabelRes;

    /**
     * The arguments are positional and all are plain ints. Swapping two of them in a constant
     * compiles but shows the wrong resource.
     */
    WayState(final String key, final int iconRightSlopeRes, final int iconRightLiftRes, final int stateColorRes, final int linkColorRes,
             final int stateLabelRes) {
        this.key = key;
        this.iconRightSlopeRes = iconRightSlopeRes;
        this.iconRightLiftRes = iconRightLiftRes;
        this.stateColorRes = stateColorRes;
        this.linkColorRes = linkColorRes;
        this.stateLabelRes = stateLabelRes;
    }

    @Override
    public String getKey() {
        return key;
    }
    /**
     * Gives the slope variant of the state icon, while getIconRightLiftRes gives the matching
     * _lift variant. A caller chooses between them by the kind of item it draws.
     */
    public int getIconRightSlopeRes() {
        return iconRightSlopeRes;
    }
    public int getIconRightLiftRes() {
        return iconRightLiftRes;
    }
    /**
     * Returns a colour resource id, not an ARGB value. It has to be resolved through Android
     * Resources before it is painted.
     */
    public int getStateColorRes() { return stateColorRes; }
    public int getLinkColorRes() {
        return linkColorRes;
    }
    public int getStateLabelRes() { return stateLabelRes; }
}
