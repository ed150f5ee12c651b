/*
 * Subclass that supplies SocialPlusCommentsAdapter's helpers: the constructor stores the context,
 * and init_ fetches themeHelper and dateHelper for it.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class SocialPlusCommentsAdapter_
    extends SocialPlusCommentsAdapter
{
    private Context context_;

    private SocialPlusCommentsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Builds a new adapter on every call; nothing is cached.
     */
    public static SocialPlusCommentsAdapter_ getInstance_(Context context) {
        return new SocialPlusCommentsAdapter_(context);
    }

    private void init_() {
        themeHelper = ThemeHelper_.getInstance_(context_);
        dateHelper = DateHelper_.getInstance_(context_);
    }

    /**
     * Switches the context used to fetch helpers and fetches them again; the base class's own
     * context field keeps its old value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
