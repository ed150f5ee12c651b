/*
 * Subclass of Converter that stores the Context given to getInstance_ or rebind. init_ is empty,
 * so the instance converts exactly like Converter, and each getInstance_ call returns a new
 * object.
 */
package fr.zenberel.modules.lifts.core.rest.converter;

import android.content.Context;

public final class Converter_
    extends Converter
{
    private android.content.Context context_;

    private Converter_(android.content.Context context) {
        context_ = context;
        init_();
    }

    public static Converter_ getInstance_(android.content.Context context) {
        return new Converter_(context);
    }

    private void init_() {
    }

    public void rebind(android.content.Context context) {
        context_ = context;
        init_();
    }

}
