/*
 * Concrete subclass created through getInstance_ that fills the dependency fields of
 * BulletinAdapter. The private constructor stores the context and calls init_, which gets each
 * helper through its getInstance_ and copies the context into the parent's context field; rebind
 * repeats this with another context.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.settings.SettingsManager_;
import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;
import fr.zenberel.modules.mountainweather.ui.WeatherHelper_;

public final class BulletinAdapter_
    extends BulletinAdapter {

    private Context context_;

    private BulletinAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static BulletinAdapter_ getInstance_(Context context) {
        return new BulletinAdapter_(context);
    }

    /**
     * Runs after super(context), so rebind changes the helpers and the context field but not the
     * inflater the parent took from the first context.
     */
    private void init_() {
        settingsManager = SettingsManager_.getInstance_(context_);
        themeHelper = ThemeHelper_.getInstance_(context_);
        weatherHelper = WeatherHelper_.getInstance_(context_);
        dateHelper = DateHelper_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
