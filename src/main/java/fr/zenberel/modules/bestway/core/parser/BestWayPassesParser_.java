/*
 * Factory subclass that builds a fresh BestWayPassesParser on every getInstance_ call, with no
 * shared instance. rebind only replaces the stored context, and init_ does nothing.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

public final class BestWayPassesParser_
    extends BestWayPassesParser
{
    private Context context_;

    private BestWayPassesParser_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static BestWayPassesParser_ getInstance_(Context context) {
        return new BestWayPassesParser_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
