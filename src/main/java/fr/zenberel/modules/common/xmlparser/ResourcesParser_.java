/*
 * Singleton subclass of ResourcesParser; getInstance_ creates the one instance on its first call.
 * It overrides parseSlopes to run the parent walk as a BackgroundExecutor task, and sortPoints to
 * post the parent sort to the main looper. The list is thus filled off the UI thread and finalized
 * on it. The walk calls sortPoints through this override, so sorting follows the walk and runs on
 * the main thread.
 */
package fr.zenberel.modules.common.xmlparser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.w3c.dom.Element;

public final class ResourcesParser_ extends ResourcesParser {

    private Context context_;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private static ResourcesParser_ instance_;

    private ResourcesParser_(Context context) {
        super(context);
        context_ = context;
    }

    /**
     * Builds the instance from the application context, not the caller's; later calls return the
     * same instance and ignore their argument.
     */
    public static ResourcesParser_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ResourcesParser_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    @Override
    public void sortPoints() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ResourcesParser_.super.sortPoints();
            }
        }
                );
    }

    @Override
    public void parseSlopes(final Element element) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ResourcesParser_.super.parseSlopes(element);
                } catch (Throwable e) {
                    // Errors in the walk go to the default uncaught handler; sortPoints is then
                    // never reached, so the ready flags are not updated.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
                                  );
    }

}
