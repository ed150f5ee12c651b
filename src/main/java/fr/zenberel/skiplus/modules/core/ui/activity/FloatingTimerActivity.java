/*
 * Base activity that lays a clickable timer over its own window and shows how long tracking has
 * run while TrackingService reports tracking in progress. afterViews inflates the overlay and must
 * run before onResume, because onResume and the receiver both use mFloatingView. onResume starts a
 * handler loop that rewrites the timer text every 10 ms, and onPause stops it. A receiver
 * registered in onCreate and removed in onDestroy shows or hides the overlay when the tracking
 * state changes. Tapping the overlay opens NewTrackingActivity_ in a new task.
 */
package fr.zenberel.skiplus.modules.core.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;

import org.joda.time.DateTime;

public class FloatingTimerActivity extends AbstractActivity {

    private TextView mHoursMinutesView;
    private TextView mSecondsMillisView;
    private View mFloatingView;

    private TrackingChangedReceiver mTrackingChangedReceiver;

    private Handler mFloatingHandler = new Handler();
    /**
     * Re-posts itself after each run, so once posted it keeps running until removeCallbacks is
     * called; posting it a second time would start a second, parallel loop.
     */
    private Runnable mUpdateChrono = new Runnable() {
        @Override
        public void run() {
            refreshChrono();
            mFloatingHandler.postDelayed(this, 10);
        }
    };

    protected void afterViews() {
        // Attaching to the decor view's root, rather than to a content container, places the
        // overlay above whatever layout the activity already set.
        getLayoutInflater()
                .inflate(R.layout.floating_timer,
                        (ViewGroup) getWindow()
                                .getDecorView().getRootView(), true);
        mHoursMinutesView = (TextView) findViewById(R.id.hours_minutes);
        mSecondsMillisView = (TextView) findViewById(R.id.seconds_millis);
        mFloatingView = findViewById(R.id.floating_view);
        mFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatingTimerActivity.this, NewTrackingActivity_.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The null check keeps the receiver from being registered twice. The filter action is the
        // package name plus the constant, which is the same string onReceive compares against.
        if (mTrackingChangedReceiver == null) {
            mTrackingChangedReceiver = new TrackingChangedReceiver();
            registerReceiver(mTrackingChangedReceiver, new IntentFilter(getPackageName() + TrackingChangedReceiver.CHANGE_TRACKING_INTENT));
        }

        // mUpdateChrono reads this field each time it runs, so it posts onto this new handler and
        // not the one created at field initialisation.
        mFloatingHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The loop starts only while tracking is in progress; a delay of 0 runs the first refresh
        // on the next pass of the main message loop.
        if (TrackingService.getInstance() != null && TrackingService.getInstance().isTrackingInProgress()) {
            mFloatingHandler.postDelayed(mUpdateChrono, 0);
            mFloatingView.setVisibility(View.VISIBLE);
        } else {
            mFloatingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        // Removing the callbacks before super.onPause means no refresh runs after the activity
        // stops being in the foreground.
        mFloatingHandler.removeCallbacks(mUpdateChrono);
        super.onPause();
    }

    private void refreshChrono() {
        // Adds the time since the current start to the time already counted today, in
        // milliseconds. For example, started 300,000 ms ago with 3,600,000 ms counted earlier
        // gives 3,900,000 ms, which is 1 h 05 min.
        long timePassed = new DateTime().getMillis()
                - TrackingService.getInstance().getStartDate()
                + TrackingService.getInstance().getElapsedTimeToday();
        if (mHoursMinutesView != null) mHoursMinutesView.setText(TimeUtils.formatTimeHourMinutes(timePassed));
        if (mSecondsMillisView != null) mSecondsMillisView.setText(TimeUtils.formatTimeSecondesMillis(timePassed));
    }

    @Override
    protected void onDestroy() {
        if (mTrackingChangedReceiver != null) {
            unregisterReceiver(mTrackingChangedReceiver);
            mTrackingChangedReceiver = null;
        }

        super.onDestroy();
    }

    public class TrackingChangedReceiver extends BroadcastReceiver {
        public static final String CHANGE_TRACKING_INTENT = "CHANGE_TRACKING_INTENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();

                // When tracking starts, this only shows the view; the refresh loop itself is
                // started only in onResume.
                if (action.equals(getPackageName() + CHANGE_TRACKING_INTENT)) {
                    if (TrackingService.getInstance() != null && TrackingService.getInstance().isTrackingInProgress()) {
                        mFloatingView.setVisibility(View.VISIBLE);
                    } else {
                        // Stops the loop before hiding the view, so the text is not updated while
                        // it is gone.
                        mFloatingHandler.removeCallbacks(mUpdateChrono);
                        mFloatingView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
