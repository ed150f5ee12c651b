/*
 * Maps the web service's slope level codes to constants. Each constant carries its code, a flag
 * telling whether it belongs to the US grading scale, and a drawable resource for the icon on the
 * left.
 */
package fr.zenberel.modules.lifts.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.lifts.R;

public enum WayLevel implements EnumFromWS {
    // Level systeme europeen
    GREEN("V", false, R.drawable.plr_piste_verte),
    BLUE("B", false, R.drawable.plr_piste_bleue),
    RED("R", false, R.drawable.plr_piste_rouge),
    BLACK("N", false, R.drawable.plr_piste_noire),
    /**
     * YELLOW passes 0 as its icon, which is not a valid Android resource id. A caller that gets 0
     * from getIconLeftRes has no drawable to load.
     */
    YELLOW("J", false, 0),
    EMPTY("", false, R.drawable.plr_picto_pieton),

    // Level systeme ameriquain
    US_GREEN_CIRCLE("GC", true, R.drawable.plr_gc),
    US_DOUBLE_GREEN_CIRCLE("DGC", true, R.drawable.plr_dgc),
    US_BLUE_SQUARE("BS", true, R.drawable.plr_bs),
    US_DOUBLE_BLUE_SQUARE("DBS", true, R.drawable.plr_dbs),
    US_BLACK_DIAMOND("BD", true, R.drawable.plr_bd),
    US_DOUBLE_LACK_DIAMOND("DBD", true, R.drawable.plr_dbd),
    US_TERRAIN_PARK("TP", true, R.drawable.plr_tp);

    private final String key;
    private final boolean isUs;
    private final int iconLeftRes;

    WayLevel(final String key, final boolean isUs, final int iconLeftRes) {
        this.key = key;
        this.isUs = isUs;
        this.iconLeftRes = iconLeftRes;
    }

    @Override
    public String getKey() {
        return key;
    }
    /**
     * True only for the seven US constants. It lets a caller tell which grading scale a level
     * comes from without comparing keys.
     */
    public boolean isUs() {
        return isUs;
    }
    public int getIconLeftRes() {
        return iconLeftRes;
    }
}
