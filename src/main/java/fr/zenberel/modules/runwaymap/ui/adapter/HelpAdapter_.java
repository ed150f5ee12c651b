/*
 * HelpAdapter subclass that is built only through getInstance_, which returns a new instance on
 * each call, and that keeps the context it was built or rebound with.
 */
package fr.zenberel.modules.runwaymap.ui.adapter;

import android.content.Context;

public final class HelpAdapter_
    extends HelpAdapter
{

    private Context context_;

    private HelpAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static HelpAdapter_ getInstance_(Context context) {
        return new HelpAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
