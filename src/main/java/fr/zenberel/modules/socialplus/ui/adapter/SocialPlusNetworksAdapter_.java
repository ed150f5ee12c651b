/*
 * Subclass that builds the networks adapter and then fills its language helper, theme helper and
 * root context field from the given context. getInstance_ is the factory, and rebind swaps the
 * context and refills all three.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.common.utils.ThemeHelper_;

public final class SocialPlusNetworksAdapter_
    extends SocialPlusNetworksAdapter
{

    private Context context_;

    private SocialPlusNetworksAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SocialPlusNetworksAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworksAdapter_(context);
    }

    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        themeHelper = ThemeHelper_.getInstance_(context_);
        // The parent's context field is also set here, because convert uses it to resolve
        // drawables and load icons.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
