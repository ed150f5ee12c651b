/*
 * Subclass of PushManager that assigns each injected field from a Context: the language, location,
 * REST proxy and converter helpers, and the context itself. Each getInstance_ call builds a new
 * instance, and rebind swaps the Context and assigns all five fields again.
 */
package fr.zenberel.modules.common.push;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.location.LocationManager_;
import fr.zenberel.modules.common.push.rest.Converter_;
import fr.zenberel.modules.common.push.rest.RestClientProxy_;

public final class PushManager_ extends PushManager {
    private Context context_;

    private PushManager_(Context context) {
        context_ = context;
        init_();
    }

    public static PushManager_ getInstance_(Context context) {
        return new PushManager_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        locationManager = LocationManager_.getInstance_(context_);
        restClientProxy = RestClientProxy_.getInstance_(context_);
        converter = Converter_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
