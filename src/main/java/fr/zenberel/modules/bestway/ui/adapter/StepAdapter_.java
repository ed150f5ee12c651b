/*
 * Built through getInstance_ with a Context: init_ fills dateHelper and themeHelper from it and
 * copies it into the context field, and rebind repeats this for a new context so all three stay
 * tied to the same one.
 */
package fr.zenberel.modules.bestway.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class StepAdapter_
    extends StepAdapter
{

    private Context context_;

    private StepAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static StepAdapter_ getInstance_(Context context) {
        return new StepAdapter_(context);
    }

    private void init_() {
        dateHelper = DateHelper_.getInstance_(context_);
        themeHelper = ThemeHelper_.getInstance_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
