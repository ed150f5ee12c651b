/*
 * Fills a flipping widget with webcam snapshots. Once layout finishes it asks WebcamManager for
 * this source's webcams, and the result comes back through onRetrieveData or onDataNotRetrieved.
 * When the widget has a measured size, loadImages downloads each image off the main thread with
 * Picasso, crops it to that size and stamps the title and update time on it through
 * WebcamTransformer. Each bitmap, or a placeholder when the load fails, reaches addImage2 on the
 * UI thread.
 */
package fr.zenberel.modules.webcam.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.common.webcam.WebcamUtils;
import fr.zenberel.modules.common.widget.FlippingWidgetAdatper;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.webcam.R;
import fr.zenberel.modules.webcam.core.WebcamFetchedEvent;
import fr.zenberel.modules.webcam.core.WebcamManager;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class WebcamWidgetAdapter extends FlippingWidgetAdatper implements CacheManager.CacheCallback<WebcamFetchedEvent> {

    @Bean
    WebcamManager webcamManager;
    @Bean
    DateHelper dateHelper;
    @RootContext
    Context context;

    public WebcamWidgetAdapter(Context context) {
        super(context);
    }

    @Override
    public void onLayoutFinished(WidgetHolder holder) {
        // fetch data
        webcamManager.setSourceId(sourceId);
        // The loading state set here is cleared in addImage2 once a bitmap arrives.
        widgetView.setLoadingState(true);
        // This adapter is the callback, so the webcam list comes back through onRetrieveData and a
        // failure through onDataNotRetrieved.
        webcamManager.retrieveWebcams(CacheStrategy.ASYNC_IF_NEEDED, this);
    }

    @Override
    @UiThread
    public void onRetrieveData(WebcamFetchedEvent event, boolean wasInCache) {
        Logger.debug("onRetrieveData");

        final List<WebcamItem> webcamList = event.getWebcamItems();

        // Drops the views of any earlier delivery so new images are not added on top of them.
        clearViews();

        // we really need the widget width: it is read and the listener added on the UI thread, so
        // no layout pass can run between the two (loadImages runs in the background)
        if(widgetView.getMeasuredWidth() > 0) {

            loadImages(webcamList);
        }

        else {

            // With no measured width yet, loading waits for the first global layout, since
            // loadImages resizes every image to the widget's measured size.
            ViewTreeObserver vto = widgetView.getViewTreeObserver();

            // Adding a listener to a dead observer throws; in that case no images are loaded.
            if (vto.isAlive()) {

                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Picasso's blocking get() may not run on the main thread, where
                        // onGlobalLayout is called, so loading is moved to the background.
                        ThreadUtils.executeOnBackground(new Runnable() {

                            @Override
                            public void run() {

                                loadImages(webcamList);
                            }
                        });

                        // The observer is fetched again because the one captured above may no
                        // longer be alive; removing the listener makes the load happen once, not
                        // on every layout.
                        ViewTreeObserver obs = widgetView.getViewTreeObserver();
                        // removeOnGlobalLayoutListener exists from API 16; older releases only
                        // have removeGlobalOnLayoutListener.
                        if(Build.VERSION.SDK_INT >= 16)
                            obs.removeOnGlobalLayoutListener(this);
                        else
                            obs.removeGlobalOnLayoutListener(this);
                    }
                });
            }
        }
    }

    @Background
    protected void loadImages(List<WebcamItem> webcamList) {

        final Picasso picasso = Picasso.with(context);

        for(final WebcamItem webcamItem : webcamList) {

            WebcamUtils.getDefinition(webcamItem, true, new WebcamUtils.WebcamImgListener() {

                @Override
                public void onUrlFound(String url) {

                    // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, so a 400x300 frame
                    // takes 240,000 bytes instead of 480,000.
                    try {

                        // A null or empty URL loads nothing and shows no placeholder either.
                        if (StringUtils.hasLength(url))
                            addImage2(picasso
                                    .load(url)
                                    .resize(widgetView.getMeasuredWidth(), widgetView.getMeasuredHeight())
                                    .centerCrop()
                                    .config(Bitmap.Config.RGB_565)
                                    .transform(new WebcamTransformer(webcamItem))
                                    .get());

                    } catch (Exception e) {

                        // A failed download is logged and the placeholder is shown for that webcam
                        // instead, as in onUrlFailed.
                        Logger.error("Couldn't retrieve widget image %s", e, url);
                        onUrlFailed();
                    }
                }

                @Override
                public void onUrlFailed() {

                    try {

                        // A failure here is only logged, which leaves that webcam without a frame.
                        addImage2(picasso
                                .load(R.drawable.widget_placeholder)
                                .resize(widgetView.getMeasuredWidth(), widgetView.getMeasuredHeight())
                                .centerCrop()
                                .config(Bitmap.Config.RGB_565)
                                .transform(new WebcamTransformer(webcamItem))
                                .get());

                    } catch (Exception e) {

                        Logger.error("Couldn't retrieve widget image (widget placeholder)%s", e);
                    }
                }
            });
        }
    }

    @UiThread
    public void addImage2(Bitmap bitmap) {

        // Runs once per bitmap, so the first image already clears the loading state and starts
        // flipping; later calls repeat both.
        widgetView.addImage(bitmap);
        widgetView.setLoadingState(false);
        widgetView.startFlipping();
    }

    @Override
    @UiThread
    public void onDataNotRetrieved(Exception exception) {

        // Could not retrieve data, show the placeholder
        addPlaceholder();
    }

    public class WebcamTransformer implements Transformation {

        private WebcamItem webcamItem;

        public WebcamTransformer(WebcamItem webcamItem) {
            this.webcamItem = webcamItem;
        }

        @Override
        public Bitmap transform(Bitmap source) {

            String text = webcamItem.getTitle();

            // With a title of Summit and an update date, the text becomes "Summit - " plus the
            // formatted date; with no date it stays "Summit".
            if(webcamItem.getUpdateDate() != null) {
                text = text + " - " + dateHelper.formatDateTime(webcamItem.getUpdateDate());
            }

            Bitmap bitmapWithText = BitmapUtils.drawTextToBitmap(context, source, text);

            // The input is recycled here because Picasso expects a transformation that returns a
            // different bitmap to recycle the one it was given.
            BitmapUtils.recycleQuietly(source);

            return bitmapWithText;
        }

        @Override
        public String key() {

            return WebcamTransformer.class.getSimpleName();
        }
    }
}
