/*
 * Creates C111Adapter instances and fills in their themeHelper from the given Context, both at
 * construction and again through rebind whenever the Context changes.
 */
package fr.zenberel.modules.skipassjbconcept.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class C111Adapter_ extends C111Adapter {


    private Context context_;

    private C111Adapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static C111Adapter_ getInstance_(Context context) {
        return new C111Adapter_(context);
    }

    private void init_() {
        themeHelper = ThemeHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
