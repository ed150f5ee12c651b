/*
 * Fills a ViewFlipper bound from the common_flipping_widget layout. Each added bitmap becomes a
 * center-cropped ImageView that fills the flipper. clearImages stops the turning before it removes
 * the views. The dashboard's pause and resume stop and restart the flipper, and setLoadingState
 * shows or hides the progress bar. The views are bound by FlippingWidgetView_, so instances must
 * come from its build method.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * A dashboard widget that shows its pictures one after another, a spinner while they load. It
 * stops turning while the dashboard is paused.
 */
@EViewGroup(resName = "common_flipping_widget")
public class FlippingWidgetView extends BaseWidgetView {

    /** The most pictures a widget turns through. */
    private static final int MAX_IMAGES = 5;

    /**
     * Set only after the layout has been inflated and bound, so every method that uses it needs an
     * instance made by FlippingWidgetView_.build.
     */
    @ViewById
    ViewFlipper flipper;

    @ViewById
    ProgressBar progress;

    public FlippingWidgetView(Context context) {
        super(context);
    }

    public int getMaxImages() {
        return MAX_IMAGES;
    }

    public void addImage(Bitmap bitmap) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(bitmap);
        addFlippedView(image);
    }

    public void addFlippedView(View view) {
        flipper.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void clearImages() {
        flipper.stopFlipping();
        flipper.removeAllViews();
    }

    public void setLoadingState(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void startFlipping() {
        flipper.startFlipping();
    }

    @Override
    public void onDashboardPause() {
        flipper.stopFlipping();
    }

    @Override
    public void onDashboardResume() {
        startFlipping();
    }
}
