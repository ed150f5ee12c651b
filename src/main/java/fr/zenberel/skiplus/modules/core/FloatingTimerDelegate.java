/*
 * Keeps a floating chronometer over one activity that shows the elapsed tracking time while
 * tracking is in progress; tapping it opens the tracking screen. attach inflates the overlay,
 * registers a broadcast receiver and hooks into the application's activity lifecycle. From then
 * on, resuming that activity starts a 10 ms refresh loop on the handler and pausing stops it. A
 * tracking-change broadcast toggles visibility, and destroying the activity unregisters both
 * hooks. All callbacks share the stored activity, views and handler.
 */
package fr.zenberel.skiplus.modules.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;

import org.joda.time.DateTime;

/**
 * Delegate of timer display shown by activity.
 */

public class FloatingTimerDelegate implements Application.ActivityLifecycleCallbacks {

    /**
     * Null means no receiver is registered. attach registers one only when this is null, and
     * onActivityDestroyed resets it.
     */
    private TrackingChangedReceiver mTrackingChangedReceiver;
    private TextView mHoursMinutesView;
    private TextView mSecondsMillisView;
    private View mFloatingView;

    /**
     * The activity passed to attach. Lifecycle callbacks come for every activity of the
     * application, and those for other activities are ignored by an identity check.
     */
    private Activity activity;

    /**
     * This handler will be used to update the chronometer.
     */
    private Handler mFloatingHandler = new Handler();
    /**
     * Reposts itself every 10 ms, so the display keeps ticking until removeCallbacks is called
     * with this same runnable.
     */
    private Runnable mUpdateChrono = new Runnable() {
        @Override
        public void run() {
            refreshChrono();
            mFloatingHandler.postDelayed(this, 10); //run every 10ms
        }
    };

    public void attach(Activity activity) {
        this.activity = activity;

        // Inflate a layout
        activity.getLayoutInflater().inflate(R.layout.floating_timer, (ViewGroup) activity.getWindow().getDecorView().getRootView(), true);
        // These lookups work only because the overlay was just inflated into the decor view, which
        // makes its views reachable from the activity.
        mHoursMinutesView = (TextView) activity.findViewById(R.id.hours_minutes);
        mSecondsMillisView = (TextView) activity.findViewById(R.id.seconds_millis);
        mFloatingView = activity.findViewById(R.id.floating_view);

        // add listener
        mFloatingView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_NEW_TASK is added to the intent before the activity starts
                        // the tracking screen.
                        Intent i = new Intent(FloatingTimerDelegate.this.activity, NewTrackingActivity_.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        FloatingTimerDelegate.this.activity.startActivity(i);
                    }
                }
        );

        // Add receiver
        if (mTrackingChangedReceiver == null) {
            mTrackingChangedReceiver = new TrackingChangedReceiver();
            // The action is the package name followed by "CHANGE_TRACKING_INTENT". Senders must
            // use the same concatenation, and onReceive compares against it again.
            activity.registerReceiver(mTrackingChangedReceiver, new IntentFilter(activity.getPackageName() + "CHANGE_TRACKING_INTENT"));
        }

        // A handler made with no arguments binds to the calling thread's looper, so the chrono
        // updates run on the thread that called attach.
        mFloatingHandler = new Handler();
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    private void refreshChrono() {

        //getting the total elapsed time
        long chronoTime;

        // Time since the current start plus time already tracked today. For example, starting
        // 600000 ms ago with 3600000 ms earlier today gives 4200000 ms, which is 1 h 10 min.
        chronoTime = (new DateTime().getMillis() - TrackingService.getInstance().getStartDate())
                + TrackingService.getInstance().getElapsedTimeToday();


        //setting up the chrono textview with total time
        if (mHoursMinutesView != null) {
            // Set formatted time
            mHoursMinutesView.setText(TimeUtils.formatTimeHourMinutes(chronoTime));
        }
        // Each text view is updated only if found, so a layout lacking one of the ids still shows
        // the other part.
        if (mSecondsMillisView != null) {
            // Set formatted time
            mSecondsMillisView.setText(TimeUtils.formatTimeSecondesMillis(chronoTime));
        }
    }

    /**
     * Only the view's visibility and the stopping of the loop happen here. A broadcast saying
     * tracking started shows the view, but ticking begins only at the next onActivityResumed.
     */
    public class TrackingChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();
                if (action.equals(activity.getPackageName() + "CHANGE_TRACKING_INTENT")) {

                    if (TrackingService.getInstance() != null && TrackingService.getInstance()
                            .isTrackingInProgress()) {
                        mFloatingView.setVisibility(View.VISIBLE);
                    } else {
                        mFloatingHandler.removeCallbacks(mUpdateChrono);
                        mFloatingView.setVisibility(View.GONE);
                    }

                }
            }
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Ignores lifecycle events from every activity except the attached one.
        if (this.activity == activity) {
            if (TrackingService.getInstance() != null && TrackingService.getInstance().isTrackingInProgress()) {
                // The chrono loop starts only while tracking is in progress. If tracking stops
                // while the activity is resumed, the receiver hides the view and stops the loop.
                mFloatingHandler.postDelayed(mUpdateChrono, 0);
                mFloatingView.setVisibility(View.VISIBLE);
            } else {
                mFloatingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Stopping here means no updates run while the activity is not in the foreground;
        // onActivityResumed restarts the loop.
        if (this.activity == activity) {
            mFloatingHandler.removeCallbacks(mUpdateChrono);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity == activity) {
            // Remove the receiver to avoid leaks
            if (mTrackingChangedReceiver != null) {
                // Both the receiver and the lifecycle callbacks are removed together, and the
                // receiver field is reset to null, so a later attach registers both again.
                this.activity.unregisterReceiver(mTrackingChangedReceiver);
                mTrackingChangedReceiver = null;
                this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }
}
