/*
 * Subclass of Converter that fills its languageHelper field from a Context, once when getInstance_
 * builds it and again whenever rebind supplies a new context.
 */
package fr.zenberel.modules.help.core.rest.converter;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;

public final class Converter_
    extends Converter
{

    private Context context_;

    private Converter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Builds a new instance on every call; nothing is cached between calls.
     */
    public static Converter_ getInstance_(Context context) {
        return new Converter_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
