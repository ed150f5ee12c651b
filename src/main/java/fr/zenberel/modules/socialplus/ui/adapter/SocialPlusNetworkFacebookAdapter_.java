/*
 * Subclass that fills the Facebook adapter's injected fields and runs loadFacebookImage in the
 * background. init_ reads logoSize from resources and fetches dateHelper and socialPlusManager for
 * the stored context; the constructor and rebind both call it.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;

import org.androidannotations.api.BackgroundExecutor;

public final class SocialPlusNetworkFacebookAdapter_
    extends SocialPlusNetworkFacebookAdapter
{
    private Context context_;

    private SocialPlusNetworkFacebookAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Each call constructs a new adapter.
     */
    public static SocialPlusNetworkFacebookAdapter_ getInstance_(Context context) {
        return new SocialPlusNetworkFacebookAdapter_(context);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // logoSize is read in init_, which runs after the superclass constructor, so it is still
        // zero while that constructor runs.
        logoSize = resources_.getDimensionPixelSize(R.dimen.socialplus_network_item_logoSize);
        dateHelper = DateHelper_.getInstance_(context_);
        socialPlusManager = SocialPlusManager_.getInstance_(context_);
    }

    /**
     * Only the fields set in init_ are refreshed; the base class keeps the context and resources
     * it got at construction.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadFacebookImage(final ImageView target, final String objectId, final int width, final int height) {
        // Returns at once; the lookup and tag check run on BackgroundExecutor, and any exception
        // is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SocialPlusNetworkFacebookAdapter_ .super.loadFacebookImage(target, objectId, width, height);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
