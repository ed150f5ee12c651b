package fr.zenberel.modules.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Feeds a FlippingWidgetView: the module adds one page per item it fetched (a view or a picture)
 * and starts the flipping. Pages may be added from any thread.
 */
@EBean
public abstract class FlippingWidgetAdatper extends BaseWidgetAdapter {

    protected FlippingWidgetView widgetView;

    public FlippingWidgetAdatper(Context context) {
        super(context);
    }

    @Override
    public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {
        return view();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void addViewToWidget(View view) {
        view().addFlippingView(view);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void addImage(Bitmap image) {
        view().addImage(image);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void clearViews() {
        view().clearImages();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void startFlipping() {
        view().startFlipping();
    }

    // Data may come from the cache before the dashboard asked for the view
    private FlippingWidgetView view() {
        if (widgetView == null) {
            widgetView = new FlippingWidgetView(context);
        }
        return widgetView;
    }
}
