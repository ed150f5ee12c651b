/*
 * Subclass that supplies the adapter's dependencies and moves view work onto the Android main
 * thread. getInstance_ makes a new adapter and fills context, languageHelper and socialPlusManager
 * from their own getInstance_ factories. addImage, clearViews, startFlipping and addViewToWidget
 * run at once on the main thread and are otherwise posted to a main-looper Handler. onRetrieveData
 * and onDataNotRetrieved are always posted, even from the main thread, so the manager's call
 * returns before any card is built.
 */
package fr.zenberel.modules.socialplus.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import fr.zenberel.modules.common.language.LanguageHelper_;
import fr.zenberel.modules.socialplus.core.NetwokAccountFetchedEvent;
import fr.zenberel.modules.socialplus.core.SocialPlusManager_;

public final class SocialPlusWidgetAdapter_
        extends SocialPlusWidgetAdapter {

    /**
     * Bound to the main looper when the object is built, so tasks posted from any thread run on
     * the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SocialPlusWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Each call returns a fresh adapter; there is no shared instance.
     */
    public static SocialPlusWidgetAdapter_ getInstance_(Context context) {
        return new SocialPlusWidgetAdapter_(context);
    }

    /**
     * Runs after the super constructor, so it sets the inherited fields that the parent's logic
     * reads.
     */
    private void init_() {
        languageHelper = LanguageHelper_.getInstance_(context_);
        socialPlusManager = SocialPlusManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the context and fetches the two dependencies again for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void addImage(final Bitmap image) {
        // Calling straight through on the main thread runs the work at once instead of queuing it
        // behind pending messages.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addImage(image);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    SocialPlusWidgetAdapter_.super.addImage(image);
                }

            });
        }
    }

    @Override
    public void clearViews() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearViews();
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    SocialPlusWidgetAdapter_.super.clearViews();
                }

            });
        }
    }

    @Override
    public void startFlipping() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFlipping();
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    SocialPlusWidgetAdapter_.super.startFlipping();
                }

            });
        }
    }

    @Override
    public void addViewToWidget(final View v) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addViewToWidget(v);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    SocialPlusWidgetAdapter_.super.addViewToWidget(v);
                }

            });
        }
    }

    @Override
    public void onRetrieveData(final NetwokAccountFetchedEvent  data, final boolean fromCache) {
        // Posted unconditionally, so the card is built in a later message than the one that
        // delivered the data.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SocialPlusWidgetAdapter_.super.onRetrieveData(data, fromCache);
            }

        });
    }

    @Override
    public void onDataNotRetrieved(final Exception e) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SocialPlusWidgetAdapter_.super.onDataNotRetrieved(e);
            }

        });
    }

}
