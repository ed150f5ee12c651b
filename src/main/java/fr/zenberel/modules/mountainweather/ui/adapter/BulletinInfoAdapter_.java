/*
 * Builds BulletinInfoAdapter through getInstance_ and sets its themeHelper in init_, which both
 * the constructor and rebind call; unlike the bulletin subclass, it fills no context field.
 */
package fr.zenberel.modules.mountainweather.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class BulletinInfoAdapter_
    extends BulletinInfoAdapter {

    private Context context_;

    private BulletinInfoAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static BulletinInfoAdapter_ getInstance_(Context context) {
        return new BulletinInfoAdapter_(context);
    }

    private void init_() {
        themeHelper = ThemeHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
