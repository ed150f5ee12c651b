/*
 * Screen that drives the day's tracking service and mirrors its state. Button clicks start the
 * service (with a foreground notification), pause it, resume it or stop it, all through the static
 * TrackingService instance. refreshState then relabels the buttons and broadcasts a change when
 * the running state flips. While the screen is resumed, a one-second handler loop redraws the
 * chrono and a receiver redraws the figures from each service update. onResume starts both and
 * onPause stops both, so the two must stay paired.
 */
package fr.zenberel.skiplus.modules.tracking.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.DistanceUtils.MEASURE_TYPE;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService_;
import fr.zenberel.skiplus.modules.tracking.ui.fragment.TrackingFragment;

import java.text.DecimalFormat;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.joda.time.DateTime;

/**
 * Écran d'enregistrement d'une journée : starts the GPS tracking service (with its notification),
 * pauses, resumes and ends it, and shows the chrono and the figures the service broadcasts with
 * each fix. Each change of the tracking state is told to the app (package + CHANGE_TRACKING_INTENT),
 * for the floating chrono and the start button of the activity screen.
 */
@EActivity(resName = "activity_new_tracking")
public class NewTrackingActivity extends Activity {

	/**
	 * Request code of the notification's pending intent; with FLAG_UPDATE_CURRENT, a later
	 * notification reuses and updates the same pending intent.
	 */
	private static final int NOTIFICATION_ID = 0;

	@ViewById
	TextView chronoTextView, distanceTextView, speedTextView, maxSpeedTextView, deniveleTextView, altitudeTextView,
			maxAltitudeTextView, nbDownTextView, distanceUnitTextView, speedUnitTextView, deniveleUnitTextView,
			altitudeUnitTextView;

	@ViewById
	Button startButton, stopButton;

	/**
	 * One decimal for the distance and the speeds; e.g. 12.345 km shows as 12.3, since
	 * DecimalFormat rounds half-even.
	 */
	private final DecimalFormat format = new DecimalFormat("0.0");
	private final Handler handler = new Handler();
	/**
	 * Reposts itself every second while the screen is resumed; onPause removes it, or it would
	 * keep touching the views after the screen has left.
	 */
	private final Runnable chrono = new Runnable() {
		@Override
		public void run() {
			refreshChrono();
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Each update also re-reads the state, so a pause or a start made elsewhere relabels the
	 * buttons on the next update.
	 */
	private final BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showFigures(intent);
			refreshState();
		}
	};
	/**
	 * Running state last told to the app; refreshState compares against it, so the change
	 * broadcast goes out only once for each flip.
	 */
	private boolean trackingInProgress;

	@AfterViews
	void afterViews() {
		// The unit labels follow the default locale once, when the views are bound; showFigures
		// converts the values by the same locale on every update.
		Locale locale = Locale.getDefault();
		distanceUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.DISTANCE, locale) + ")");
		speedUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.SPEED, locale) + ")");
		deniveleUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.DENIVELE, locale) + ")");
		altitudeUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.ALTITUDE, locale) + ")");
		FontUtils.applyFonts(FontUtils.FontType.FONT_1, chronoTextView, distanceTextView, speedTextView, maxSpeedTextView,
				deniveleTextView, altitudeTextView, maxAltitudeTextView, nbDownTextView, startButton, stopButton);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(gpsReceiver, new IntentFilter(getPackageName() + TrackingFragment.UPDATE_GPS_INTENT));
		// Synced before refreshState, so coming back to the screen does not send a change
		// broadcast by itself.
		trackingInProgress = isTrackingInProgress();
		refreshState();
		if (TrackingService.getInstance() != null) {
			// the figures of the day so far
			TrackingService.getInstance().resendInfo();
		}
		// Uses post rather than postDelayed, so the chrono is drawn at once instead of a second
		// late.
		handler.post(chrono);
	}

	@Override
	protected void onPause() {
		// Undoes onResume before super.onPause; unregisterReceiver throws for a receiver that is
		// not registered, so it relies on the register in onResume.
		handler.removeCallbacks(chrono);
		unregisterReceiver(gpsReceiver);
		super.onPause();
	}

	/** Start, pause or resume, as the button says. */
	@Click
	void startButtonClicked() {
		// The meaning of the button comes from the service, not from its label: a running service
		// pauses, an existing paused one resumes, and with no service a new one starts once the
		// GPS is found on.
		TrackingService service = TrackingService.getInstance();
		if (service != null && service.isTrackingInProgress()) {
			service.pauseTracking();
		} else if (service != null) {
			service.restartTracking();
		} else if (!((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			// GPS off and no service: only a warning is shown, and nothing is started.
			new AlertDialog.Builder(this).setTitle(R.string.tracking_fragment_invalid_gps_title)
					.setMessage(R.string.tracking_fragment_invalid_gps_detail)
					.setNeutralButton(android.R.string.cancel, null)
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		} else {
			// the service tells the first figures, and with them that it runs
			Intent serviceIntent = new Intent(this, TrackingService_.class);
			serviceIntent.putExtra(TrackingService.GPS_ACTIVATED_EXTRA, true);
			serviceIntent.putExtra(TrackingService.SHOW_TIMER_EXTRA, true);
			serviceIntent.putExtra(TrackingService.NOTIFICATION_EXTRA, createNotification());
			startService(serviceIntent);
		}
		// For a fresh start the service instance may not exist yet, so this call can leave the
		// Start label; gpsReceiver refreshes the state again on the first update.
		refreshState();
	}

	/** The day's session ends: the service saves it as it stops. */
	@Click
	void stopButtonClicked() {
		// Stops the service, then drops the static instance at once, so refreshState and the
		// chrono see no service even before the service is destroyed.
		TrackingService_.intent(this).stop();
		TrackingService.deleteInstance();
		refreshState();
		setResult(RESULT_OK);
		finish();
	}

	private boolean isTrackingInProgress() {
		return TrackingService.getInstance() != null && TrackingService.getInstance().isTrackingInProgress();
	}

	private void refreshState() {
		TrackingService service = TrackingService.getInstance();
		boolean inProgress = isTrackingInProgress();
		// started means a service exists and is either running or already tracked earlier today;
		// e.g. a service paused after a morning run gives the Resume label, with Stop shown.
		boolean started = service != null && (inProgress || service.trackerAlreadyStartedToday());
		startButton.setText(inProgress ? R.string.tracking_pause : started ? R.string.tracking_resume : R.string.start_tracking);
		stopButton.setVisibility(started ? View.VISIBLE : View.GONE);
		if (inProgress != trackingInProgress) {
			trackingInProgress = inProgress;
			sendBroadcast(new Intent(getPackageName() + TrackingService.CHANGE_TRACKING_INTENT));
		}
	}

	private void refreshChrono() {
		TrackingService service = TrackingService.getInstance();
		// Time banked today plus, while running, the current stretch since the service's start
		// date; e.g. 3,600,000 ms banked and a start 60,000 ms ago shows 1 h 1 min. With no
		// service it shows zero.
		long time = 0;
		if (service != null) {
			time = service.getElapsedTimeToday();
			if (service.isTrackingInProgress()) {
				time += new DateTime().getMillis() - service.getStartDate();
			}
		}
		chronoTextView.setText(TimeUtils.formatTime(time));
	}

	private void showFigures(Intent intent) {
		// the service measures in metres and metres per second
		double distance = intent.getFloatExtra(TrackingFragment.UPDATE_GPS_DISTANCE_EXTRA, 0) / 1000.0;
		double denivele = intent.getDoubleExtra(TrackingFragment.UPDATE_GPS_DENIVELE_EXTRA, 0);
		double altitude = intent.getDoubleExtra(TrackingFragment.UPDATE_GPS_ALTITUDE_EXTRA, 0);
		// m/s times 3.6 gives km/h, so 10 m/s shows as 36.0.
		double speed = intent.getFloatExtra(TrackingFragment.UPDATE_GPS_SPEED_EXTRA, 0) * 3.6;
		double maxSpeed = intent.getFloatExtra(TrackingFragment.UPDATE_GPS_MAX_SPEED_EXTRA, 0) * 3.6;
		double maxAltitude = intent.getDoubleExtra(TrackingFragment.UPDATE_GPS_MAX_ALTITUDE_EXTRA, 0);
		// Outside metric locales, km figures become miles (km/h becomes mph by the same factor)
		// and metre figures become feet, before formatting.
		if (DistanceUtils.getMeasure(Locale.getDefault()) != DistanceUtils.MEASURE_SYSTEM.METRIC_MEASURE) {
			distance = DistanceUtils.convertKmToMiles(distance);
			speed = DistanceUtils.convertKmToMiles(speed);
			maxSpeed = DistanceUtils.convertKmToMiles(maxSpeed);
			denivele = DistanceUtils.convertMeterToFeet(denivele);
			altitude = DistanceUtils.convertMeterToFeet(altitude);
			maxAltitude = DistanceUtils.convertMeterToFeet(maxAltitude);
		}
		distanceTextView.setText(format.format(distance));
		speedTextView.setText(format.format(speed));
		maxSpeedTextView.setText(format.format(maxSpeed));
		// Heights show as rounded whole numbers: 1234.5 m shows 1235. A missing extra reads as 0
		// here and above.
		deniveleTextView.setText(String.valueOf(Math.round(denivele)));
		altitudeTextView.setText(String.valueOf(Math.round(altitude)));
		maxAltitudeTextView.setText(String.valueOf(Math.round(maxAltitude)));
		nbDownTextView.setText(String.valueOf(intent.getIntExtra(TrackingFragment.UPDATE_GPS_NB_DOWN_EXTRA, 0)));
	}

	/** Shown while the service runs in the foreground; a tap comes back here. */
	private Notification createNotification() {
		// Points back at this same activity class; FLAG_UPDATE_CURRENT replaces the extras of an
		// existing pending intent with this request code.
		Intent intent = new Intent(this, getClass());
		PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.TRACKING_FRAGMENT_NOTIFICATION_TRACKING_IN_PROGRESS_TITLE))
				.setContentText(getString(R.string.TRACKING_FRAGMENT_NOTIFICATION_TRACKING_IN_PROGRESS_DESCRITION))
				.setSmallIcon(R.drawable.notification_ski_plus)
				.setContentIntent(pendingIntent)
				.setPriority(Notification.PRIORITY_HIGH)
				.build();
	}
}
