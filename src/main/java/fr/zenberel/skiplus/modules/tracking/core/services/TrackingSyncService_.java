/*
 * Subclass generated by AndroidAnnotations from TrackingSyncService. It runs syncData on the
 * library's BackgroundExecutor and offers an intent builder aimed at this subclass, which is the
 * class to start so that the background dispatch applies.
 */
package fr.zenberel.skiplus.modules.tracking.core.services;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TrackingSyncService_
    extends TrackingSyncService
{


    public static TrackingSyncService_.IntentBuilder_ intent(Context context) {
        return new TrackingSyncService_.IntentBuilder_(context);
    }

    @Override
    public void syncData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TrackingSyncService_.super.syncData();
                } catch (Throwable e) {
                    // Any error from the sync is passed to the process-wide default
                    // uncaught-exception handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TrackingSyncService_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TrackingSyncService_.class);
        }

    }

}
