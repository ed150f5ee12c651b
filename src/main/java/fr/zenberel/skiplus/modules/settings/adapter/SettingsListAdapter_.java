/*
 * Subclass that builds adapters through the static getInstance_, which returns a new instance on
 * every call and keeps the given context in context_. rebind swaps that context and reruns the
 * empty init_.
 */
package fr.zenberel.skiplus.modules.settings.adapter;

import android.content.Context;

public final class SettingsListAdapter_ extends SettingsListAdapter {
    private Context context_;

    private SettingsListAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SettingsListAdapter_ getInstance_(Context context) {
        return new SettingsListAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
