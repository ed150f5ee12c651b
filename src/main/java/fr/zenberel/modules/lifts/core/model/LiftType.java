/*
 * Lists the lift kinds, each pairing the key that getKey returns for EnumFromWS with a drawable
 * resource for its icon. Adding a kind needs a key and an existing drawable, because R.drawable
 * fields are resolved at compile time.
 */
package fr.zenberel.modules.lifts.core.model;

import fr.zenberel.modules.common.utils.EnumFromWS;
import fr.zenberel.modules.lifts.R;

public enum LiftType implements EnumFromWS {
    ASCENSOR("ASC", R.drawable.plr_asc),
    FUNNICULAIRE("FUNI", R.drawable.plr_funi),
    FUNITEL("FNT", R.drawable.plr_fnt),
    ROLLING_CARPET("TR", R.drawable.plr_tr),
    TELEBENNE("TB", R.drawable.plr_tb),
    TELECABINE("TC", R.drawable.plr_tc),
    TELECORDE("TLC", R.drawable.plr_tlc),
    TELEMIX("TMX", R.drawable.plr_tmx),
    TELEPHRIQUE("TPH", R.drawable.plr_tph),
    TRAIN("TRAIN", R.drawable.plr_train),
    TELESIEGE("TS", R.drawable.plr_ts),
    TELESIEGE_DEBREAYABLE("TSD", R.drawable.plr_tsd),
    TELESIEGE_DEBREAYABLE_BULLE("TSDB", R.drawable.plr_tsdb),
    TELE_SKI("TK", R.drawable.plr_tk);

    private final String key;
    /**
     * An Android resource id, meant for APIs that take a drawable id.
     */
    private final int iconRes;

    LiftType(String key, int iconRes) {
        this.key = key;
        this.iconRes = iconRes;
    }

    @Override
    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }
}
