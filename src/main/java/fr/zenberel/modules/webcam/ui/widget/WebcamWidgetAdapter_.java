/*
 * Subclass through which the adapter is created. getInstance_ builds it, init_ fills the three
 * injected fields from the given context, and the overridden methods choose the thread the
 * parent's code runs on. The widget-view calls run inline on the main thread and are posted to it
 * from any other thread. addImage2 and the two data callbacks are always posted, even from the
 * main thread, and loadImages goes to BackgroundExecutor.
 */
package fr.zenberel.modules.webcam.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import fr.zenberel.modules.common.utils.DateHelper_;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.webcam.core.WebcamFetchedEvent;
import fr.zenberel.modules.webcam.core.WebcamManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class WebcamWidgetAdapter_
    extends WebcamWidgetAdapter
{

    private Context context_;
    /**
     * Bound to the main looper whatever thread builds the adapter, so every post below runs on the
     * UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private WebcamWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        // init_ runs after the parent constructor returns, so the injected fields are still null
        // while that constructor runs.
        init_();
    }

    public static WebcamWidgetAdapter_ getInstance_(Context context) {
        return new WebcamWidgetAdapter_(context);
    }

    private void init_() {
        webcamManager = WebcamManager_.getInstance_(context_);
        dateHelper = DateHelper_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and resolves all three dependencies again from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void addImage(final Bitmap bitmap) {
        // On the main thread the call runs directly and has finished on return; from any other
        // thread it is queued and runs later.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addImage(bitmap);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamWidgetAdapter_.super.addImage(bitmap);
                }

            });
        }
    }

    public void startFlipping() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.startFlipping();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamWidgetAdapter_.super.startFlipping();
                }

            });
        }
    }

    public void addViewToWidget(final View view) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addViewToWidget(view);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamWidgetAdapter_.super.addViewToWidget(view);
                }

            });
        }
    }

    public void clearViews() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.clearViews();
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    WebcamWidgetAdapter_.super.clearViews();
                }

            });
        }
    }

    public void addImage2(final Bitmap bitmap) {
        // Always queued, so even a main-thread caller returns before the bitmap is added; bitmaps
        // are added in the order they were posted.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WebcamWidgetAdapter_.super.addImage2(bitmap);
            }

        });
    }

    public void onDataNotRetrieved(final Exception exception) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WebcamWidgetAdapter_.super.onDataNotRetrieved(exception);
            }

        });
    }

    public void onRetrieveData(final WebcamFetchedEvent event, final boolean wasInCache) {
        // Posting means the parent's view work runs on the UI thread whichever thread delivers the
        // result.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                WebcamWidgetAdapter_.super.onRetrieveData(event, wasInCache);
            }

        });
    }

    public void loadImages(final List<WebcamItem> webcamList) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The parent's loadImages runs on an executor thread, where its blocking
                    // Picasso calls are allowed.
                    WebcamWidgetAdapter_.super.loadImages(webcamList);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is passed with the worker thread to the
                    // default uncaught-exception handler rather than being lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
