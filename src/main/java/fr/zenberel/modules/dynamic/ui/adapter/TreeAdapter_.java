/*
 * Creates TreeAdapter instances and fills their theme helper, location manager and context fields
 * from the given context. Each getInstance_ call returns a new adapter, and rebind resolves the
 * helpers again for a new context.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class TreeAdapter_
        extends TreeAdapter {

    private Context context_;

    private TreeAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static TreeAdapter_ getInstance_(Context context) {
        return new TreeAdapter_(context);
    }

    private void init_() {
        themeHelper = ThemeHelper_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        // The same context is stored in the root context field that getDrawable uses when building
        // letter icons.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
