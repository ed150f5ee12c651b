/*
 * Full-screen ad screen. After the views are bound, the ad image comes from a bundled resource if
 * one is available, or else from a cached file loaded with Picasso; with neither, nothing is
 * shown. Showing the ad sets it as the container background and makes the clickable area open the
 * ad link. It also schedules an automatic finish after the configured display time.
 */
package fr.zenberel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.zenberel.app.ad.AdManager;
import fr.zenberel.app.config.Config;
import fr.zenberel.modules.common.utils.Logger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_ad")
public class AdActivity extends Activity {
    @Bean
    AdManager adManager;
    @ViewById(resName = "clickable_area")
    ViewGroup clickableArea;
    @ViewById(resName = "view_container")
    ViewGroup viewContainer;
    /**
     * Set when the link is opened, which stops the delayed auto-close from finishing the activity.
     */
    private boolean adClicked;
    /**
     * Set by the close button so that the delayed auto-close skips its own finish.
     */
    private boolean closed;


    @AfterViews
    void afterViews() {
        if (adManager.isAdResourceAvailable()) {
            showAd(getResources().getDrawable(adManager.getImageResId()));
        } else if (adManager.isImageInCache()) {
            Picasso.with(this)
                    .load(adManager.getImageFile())
                    .into(showTarget);
        }
    }

    private void showAd(Bitmap bitmap) {
        Logger.debug("showAd");
        showAd(new BitmapDrawable(getResources(), bitmap));
    }

    private void showAd(Drawable drawable) {
        viewContainer.setBackgroundDrawable(drawable);
        // A tap does nothing when the ad has no link.
        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adManager.hasLink()) {
                    adClicked = true;
                    openAdLink();
                }
            }
        });

        // close automatically after displaying time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after the configured delay, and finishes only if neither
                // the close button nor the link was used.
                if (!AdActivity.this.closed && !AdActivity.this.adClicked) {
                    AdActivity.this.finish();
                }
            }
        }, Config.getInstance().getAdConfig().getDisplayingTime());
    }

    @Click(resName = "close_button")
    void onCloseButtonClick() {
        closed = true;
        finish();
    }

    @UiThread
    void openAdLink() {
        // Opens the ad URI with a generic view intent. The @UiThread annotation makes this run on
        // the main thread.
        startActivity(new Intent(Intent.ACTION_VIEW, adManager.getAdUri()));
    }

    /**
     * Picasso holds targets only weakly, so this field keeps the target alive until the bitmap
     * arrives. A failed load shows no ad and schedules no auto-close, leaving the close button to
     * end the screen.
     */
    private final Target showTarget = new Target() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            showAd(bitmap);
        }

        @Override
        public void onBitmapFailed(final Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(final Drawable placeHolderDrawable) {

        }
    };
}
