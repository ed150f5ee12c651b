/*
 * Subclass that builds the Instagram adapter and then fills its injected fields: the name color
 * from resources and a date helper for the context. getInstance_ is the factory.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.content.res.Resources;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.socialplus.R;

public final class SocialPlusNetworkInstagramAdapter_
    extends SocialPlusNetworkInstagramAdapter
{

    private Context context_;

    private SocialPlusNetworkInstagramAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SocialPlusNetworkInstagramAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkInstagramAdapter_(context);
    }

    /**
     * Runs after super(), so the fields are unset while the parent constructor runs.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        socialplusNetworkItemNameColor = resources_.getColor(R.color.socialplus_network_item_name_color);
        dateHelper = DateHelper_.getInstance_(context_);
    }

    /**
     * Switching the context refills both the color and the date helper.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
