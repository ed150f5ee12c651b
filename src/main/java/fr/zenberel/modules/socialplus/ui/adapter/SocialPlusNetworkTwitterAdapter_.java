/*
 * Subclass that builds the Twitter adapter and then fills its date helper for the given context.
 * getInstance_ is the factory, and rebind refills the helper for a new context.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;

import fr.zenberel.modules.common.utils.DateHelper_;

public final class SocialPlusNetworkTwitterAdapter_
    extends SocialPlusNetworkTwitterAdapter
{

    private Context context_;

    private SocialPlusNetworkTwitterAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SocialPlusNetworkTwitterAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkTwitterAdapter_(context);
    }

    /**
     * Runs after super(), so dateHelper is still null during the parent constructor.
     */
    private void init_() {
        dateHelper = DateHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
