/*
 * Factory subclass that builds a fresh PLRSubpathParser on every getInstance_ call. rebind
 * replaces the stored context, and init_ is empty.
 */
package fr.zenberel.modules.bestway.core.parser;

import android.content.Context;

public final class PLRSubpathParser_
    extends PLRSubpathParser
{
    private Context context_;

    private PLRSubpathParser_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PLRSubpathParser_ getInstance_(Context context) {
        return new PLRSubpathParser_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
