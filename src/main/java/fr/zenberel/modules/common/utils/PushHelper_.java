/*
 * Subclass that fills in PushHelper's dependencies and runs register on a background executor;
 * getInstance_ creates one shared instance bound to the application context.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;

import fr.zenberel.modules.common.push.PushManager_;
import fr.zenberel.modules.common.settings.SettingsManager_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushHelper_
    extends PushHelper
{

    private Context context_;
    private static PushHelper_ instance_;

    private PushHelper_(Context context) {
        context_ = context;
    }

    public static PushHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out while the instance is built and
            // init_ runs, then put back unchanged.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PushHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        pushManager = PushManager_.getInstance_(context_);
        settingsManager = SettingsManager_.getInstance_(context_);
        context = context_;
    }

    @Override
    public void register(final List<Long> categ) {
        // The call is queued on BackgroundExecutor and returns at once; the superclass register
        // then runs on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PushHelper_.super.register(categ);
                } catch (Throwable e) {
                    // Any Throwable from the superclass is forwarded to the default
                    // uncaught-exception handler rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
