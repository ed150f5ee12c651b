/*
 * Builds the adapter from a Context and fills its themeHelper from that context; rebind swaps in a
 * new context and fills the field again.
 */
package fr.zenberel.modules.bestway.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class LocationAdapter_
    extends LocationAdapter
{

    private Context context_;

    private LocationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static LocationAdapter_ getInstance_(Context context) {
        return new LocationAdapter_(context);
    }

    private void init_() {
        themeHelper = ThemeHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
