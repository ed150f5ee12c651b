/*
 * Subclass of HelpAdapter that fills its languageHelper, locationManager and context fields from
 * the Context given at creation, and repeats the same assignments whenever rebind supplies a new
 * one.
 */
package fr.zenberel.modules.help.ui;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;

public final class HelpAdapter_
    extends HelpAdapter
{

    private Context context_;

    private HelpAdapter_(Context context) {
        // The QuickAdapter constructor runs before init_, so none of the injected fields are set
        // while it runs.
        super(context);
        context_ = context;
        init_();
    }

    public static HelpAdapter_ getInstance_(Context context) {
        return new HelpAdapter_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
