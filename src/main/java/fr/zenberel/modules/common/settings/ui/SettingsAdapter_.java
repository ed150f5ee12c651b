/*
 * Built only through getInstance_, which wraps the private constructor; rebind swaps the stored
 * Context and reruns init_, whose body is empty.
 */
package fr.zenberel.modules.common.settings.ui;

import android.content.Context;

public final class SettingsAdapter_
    extends SettingsAdapter
{

    private Context context_;

    private SettingsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SettingsAdapter_ getInstance_(Context context) {
        return new SettingsAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
