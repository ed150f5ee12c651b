/*
 * Builds a DateHelper bound to a Context: each getInstance_ call makes a new instance and fills
 * languageHelper from that context, and rebind swaps the context and fills languageHelper again.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;

public final class DateHelper_
    extends DateHelper
{

    private Context context_;

    private DateHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static DateHelper_ getInstance_(Context context) {
        return new DateHelper_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
