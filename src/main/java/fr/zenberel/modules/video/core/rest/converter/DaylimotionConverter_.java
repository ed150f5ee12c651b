/*
 * Creates DaylimotionConverter objects tied to a Context. init_ sets the inherited dateHelper from
 * DateHelper_ so created times can become DateTime values, and rebind swaps the context and runs
 * init_ again.
 */
package fr.zenberel.modules.video.core.rest.converter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;

public final class DaylimotionConverter_
        extends DaylimotionConverter {

    private Context context_;

    private DaylimotionConverter_(Context context) {
        context_ = context;
        init_();
    }

    public static DaylimotionConverter_ getInstance_(Context context) {
        return new DaylimotionConverter_(context);
    }

    private void init_() {
        dateHelper = DateHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
