/*
 * Creates Converter instances bound to an Android Context. Each getInstance_ call returns a new
 * object. init_ has nothing to wire, so rebind only stores the new context.
 */
package fr.zenberel.modules.common.article.core.rest.converter;

import android.content.Context;

public final class Converter_
    extends Converter
{

    private Context context_;

    private Converter_(Context context) {
        context_ = context;
        init_();
    }

    public static Converter_ getInstance_(Context context) {
        return new Converter_(context);
    }

    private void init_() { }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
