/*
 * Factory subclass that builds a fresh BestWayPointsParser on every getInstance_ call, so each has
 * its own passId field. rebind only replaces the stored context, and init_ is empty.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

public final class BestWayPointsParser_
    extends BestWayPointsParser
{
    private Context context_;

    private BestWayPointsParser_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static BestWayPointsParser_ getInstance_(Context context) {
        return new BestWayPointsParser_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
