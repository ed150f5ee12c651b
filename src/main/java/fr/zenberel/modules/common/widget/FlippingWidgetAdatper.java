/*
 * Owns one FlippingWidgetView, made lazily the first time it is needed, and forwards picture and
 * view changes to it. The @UiThread methods let subclasses call them from background work, because
 * AndroidAnnotations runs their bodies on the UI thread. getView always returns the same view, so
 * anything added before the dashboard asked for the view is already in it.
 */
package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.zenberel.modules.common.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * A dashboard widget that turns through pictures: subclasses fetch their data and hand the
 * pictures, or views, to the FlippingWidgetView this adapter makes.
 */
@EBean
public abstract class FlippingWidgetAdatper extends BaseWidgetAdapter {

    /**
     * Null until view() first runs, and never reset after that.
     */
    protected FlippingWidgetView widgetView;

    public FlippingWidgetAdatper(Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {
        return view();
    }

    // data may come from the cache before the dashboard asked for the view
    private FlippingWidgetView view() {
        if (widgetView == null) {
            widgetView = FlippingWidgetView_.build(context);
        }
        return widgetView;
    }

    @UiThread
    public void addImage(Bitmap bitmap) {
        view().addImage(bitmap);
    }

    @UiThread
    public void startFlipping() {
        // The spinner is hidden first; without this the loading state stays on while the pictures
        // turn.
        view().setLoadingState(false);
        view().startFlipping();
    }

    @UiThread
    public void addViewToWidget(View view) {
        view().addFlippedView(view);
    }

    @UiThread
    public void clearViews() {
        view().clearImages();
    }

    /** Shows the widget placeholder alone, e.g. when the data could not be had. */
    public void addPlaceholder() {
        ImageView placeholder = new ImageView(context);
        placeholder.setScaleType(ImageView.ScaleType.CENTER_CROP);
        placeholder.setImageResource(R.drawable.widget_placeholder);
        // Clearing first leaves the placeholder as the only flipped view. Flipping is not started
        // for it here.
        clearViews();
        addViewToWidget(placeholder);
        view().setLoadingState(false);
    }
}
