/*
 * Creates SubCategoryAdapter instances and fills their helper and context fields from the Android
 * context passed in. Every getInstance_ call returns a new adapter, and rebind swaps the context
 * and resolves the helpers again.
 */
package fr.zenberel.modules.dynamic.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class SubCategoryAdapter_
        extends SubCategoryAdapter {

    private Context context_;

    private SubCategoryAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SubCategoryAdapter_ getInstance_(Context context) {
        // A new adapter is created on every call; nothing is shared between callers.
        return new SubCategoryAdapter_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        themeHelper = ThemeHelper_.getInstance_(context_);
        dateHelper = DateHelper_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        // Also sets the root context field used for string resources and distance formatting.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
