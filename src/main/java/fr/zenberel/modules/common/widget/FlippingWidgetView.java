package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

/**
 * A widget that shows its pages (views or pictures) one after the other, with a spinner while
 * they load. It flips only while the dashboard is shown and there is more than one page.
 */
public class FlippingWidgetView extends BaseWidgetView {

    private static final int FLIP_INTERVAL_MS = 5000;

    private final ViewFlipper flipper;
    private final ProgressBar progressBar;

    public FlippingWidgetView(Context context) {
        super(context);
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(FLIP_INTERVAL_MS);
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLoadingState(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void addFlippingView(View view) {
        flipper.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addImage(Bitmap bitmap) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        addFlippingView(imageView);
    }

    public void clearImages() {
        flipper.stopFlipping();
        flipper.removeAllViews();
    }

    public void startFlipping() {
        if (flipper.getChildCount() > 1 && !flipper.isFlipping()) {
            flipper.startFlipping();
        }
    }

    @Override
    public void onDashboardPause() {
        flipper.stopFlipping();
    }

    @Override
    public void onDashboardResume() {
        startFlipping();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dashboard caps a widget's height at one column: the pages fill it
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
