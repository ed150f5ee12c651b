/*
 * Shows the live ski-tracking screen and drives the tracking service from it. Start checks the GPS
 * choice and provider on a background thread, starts TrackingService_ with a notification, and
 * flips the ViewSwitcher to the recording view. While the fragment is resumed, it registers
 * broadcast receivers; they turn the service's metric figures into display text and show alert
 * dialogs. Stop first shows a confirmation overlay, and the confirm button stops the service and
 * resets every figure. The isRecording flag links these steps to onDestroy, which decides whether
 * the service outlives the fragment.
 */
package fr.zenberel.skiplus.modules.tracking.ui.fragment;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import fr.zenberel.modules.common.utils.DistanceUtils;
import fr.zenberel.modules.common.utils.DistanceUtils.MEASURE_SYSTEM;
import fr.zenberel.modules.common.utils.DistanceUtils.MEASURE_TYPE;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.FontUtils.FontType;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.TimeUtils;
import fr.zenberel.skiplus.modules.tracking.R;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingService_;
import fr.zenberel.skiplus.modules.tracking.core.services.TrackingSyncService_;

import java.text.DecimalFormat;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment which display the tracking UI
 * 
 */
@EFragment(resName = "fragment_tracking_layout")
public class TrackingFragment extends Fragment {

	/*
	 *  Drawer 
	 */

	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Both drawer fields stay null until the host activity calls setUp, and the drawer callbacks
	 * read them.
	 */
	private DrawerLayout mDrawerLayout;

	private View mFragmentContainerView;

	/**
	 * Tag for log
	 */
	private static String TAG = "TrackingFragment";

	/**
	 * Notification id
	 */
	private static final int NOTIFICATION_ID = 0;
	/**
	 * ViewSwitcher with the start view and the recording view; every showNext call flips between
	 * them, so start and stop must alternate to keep the right view on screen.
	 */
	@ViewById
	ViewSwitcher viewSwitcher;
	@ViewById
	public ImageButton startButton;
	@ViewById
	public ImageButton stopButton;
	@ViewById
	TextView timer;
	@ViewById
	TextView distanceUnitTextView;
	@ViewById
	TextView altitudeUnitTextView;
	@ViewById
	TextView deniveleUnitTextView;
	@ViewById
	TextView maxSpeedUnitTextView;
	@ViewById
	TextView maxAltitudeUnitTextView;

	@ViewById
	TextView distanceTextView;
	@ViewById
	TextView altitudeTextView;
	@ViewById
	TextView maxAltitudeTextView;
	@ViewById
	TextView deniveleTextView;
	@ViewById
	TextView nbDownTextView;
	@ViewById
	TextView maxSpeedTextView;
	
	@ViewById
	TextView altitudeLabelTextView;
	@ViewById
	TextView deniveleLabelTextView;
	
	@ViewById
	TextView maxAltitudeLabelTextView;
	
	@ViewById
	TextView maxSpeedLabelTextView;
	
	@ViewById
	TextView nbDownLabelTextView;
	
	@ViewById
	TextView startTrackingTextView;
	
	@ViewById
	TextView distanceLabelTextView;
	
	@ViewById
	RelativeLayout exitLayout;
	
	@ViewById
	TextView descriptionGPSTextView;
	
	@ViewById
	TextView gpsTrackingTitleOff;

	@ViewById
	TextView gpsTrackingTitleOn;
	
	@ViewById
	TextView textView15;
	
	@ViewById
	TextView textView12;
	
	@ViewById
	TextView keepRunningTextView;
	
	@ViewById
	TextView textView14;
	
	@ViewById
	CompoundButton switchGPS;
	
	/**
	 * Each receiver is non-null only between onResume and onPause, so the null check in onResume
	 * also stops a receiver from being registered twice.
	 */
	TrackingChronoReceiver chronoReceiver;
	
	TrackingGPSReceiver gpsReceiver;
	
	TrackingAlertReceiver alertReceiver;
	
	/**
	 * Set true once the service start intent is sent and false when the user confirms stop;
	 * onDestroy reads it.
	 */
	boolean isRecording = false;
	
	/**
	 * Constante used to update gps data in activity with message passing
	 */
	public final static String UPDATE_GPS_INTENT = "UPDATE_GPS_INTENT";
	/**
	 * The action strings are used with the package name as a prefix, so a sender must broadcast
	 * packageName + UPDATE_GPS_INTENT or packageName + UPDATE_ALERT_INTENT to reach these
	 * receivers.
	 */
	public final static String UPDATE_ALERT_INTENT = "UPDATE_ALERT_INTENT";
	
	/**
	 * Extra keys that TrackingGPSReceiver reads; it takes distance in units it divides by 1000 and
	 * speeds in units it multiplies by 3.6.
	 */
	public final static String UPDATE_GPS_DISTANCE_EXTRA = "UPDATE_GPS_DISTANCE_EXTRA";
	public final static String UPDATE_GPS_DENIVELE_EXTRA = "UPDATE_GPS_DENIVELE_EXTRA";
	public final static String UPDATE_GPS_ALTITUDE_EXTRA = "UPDATE_GPS_ALTITUDE_EXTRA";
	public final static String UPDATE_GPS_SPEED_EXTRA = "UPDATE_GPS_SPEED_EXTRA";
	public final static String UPDATE_GPS_MAX_SPEED_EXTRA = "UPDATE_GPS_MAX_SPEED_EXTRA";
	public final static String UPDATE_GPS_NB_DOWN_EXTRA = "UPDATE_GPS_NB_DOWN_EXTRA";
	public final static String UPDATE_GPS_MAX_ALTITUDE_EXTRA = "UPDATE_GPS_MAX_ALTITUDE_EXTRA";
	
	/**
	 * Keys for TrackingAlertReceiver; the type extra carries one of the three int codes below.
	 */
	public final static String UPDATE_ALERT_TYPE_EXTRA = "UPDATE_ALERT_TYPE_EXTRA";
	public final static String UPDATE_ALERT_TITLE_EXTRA = "UPDATE_ALERT_TITLE_EXTRA";
	public final static String UPDATE_ALERT_DESCRIPTION_EXTRA = "UPDATE_ALERT_DESCRIPTION_EXTRA";
	
	/**
	 * Only the GPS code changes behaviour, because it also ends the recording; the other codes
	 * just show the dialog.
	 */
	public final static int UPDATE_ALERT_TYPE_EXTRA_GPS = 1;
	public final static int UPDATE_ALERT_TYPE_EXTRA_BATTERY = 2;
	public final static int UPDATE_ALERT_TYPE_EXTRA_UNKNOW = 3;
	
	public TrackingFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@AfterViews
	public void afterViews() {
		
		// listen to switch button change event
		switchGPS.setOnCheckedChangeListener(new OnCheckedChangeListener() {				
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkTrackingMethod(switchGPS.isChecked());
			}
		});
		// Each unit label is the unit for the default locale wrapped in parentheses, and it is set
		// once per view creation.
		distanceUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.DISTANCE, Locale.getDefault()) + ")");
		altitudeUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.ALTITUDE, Locale.getDefault()) + ")");
		deniveleUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.DENIVELE, Locale.getDefault()) + ")");
		maxSpeedUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.SPEED, Locale.getDefault()) + ")");
		maxAltitudeUnitTextView.setText("(" + DistanceUtils.getMeasureUnit(MEASURE_TYPE.ALTITUDE, Locale.getDefault()) + ")");
		
		// Only the views listed here get FONT_1, so a new text view in the layout must be added to
		// keep the same look.
		FontUtils.applyFonts(FontType.FONT_1,new TextView[]{distanceTextView,altitudeTextView,maxAltitudeTextView,
				maxSpeedTextView,nbDownTextView,deniveleTextView,distanceUnitTextView,
				altitudeUnitTextView,deniveleUnitTextView,maxSpeedUnitTextView,
				maxAltitudeUnitTextView,timer,startTrackingTextView, gpsTrackingTitleOff, gpsTrackingTitleOn,
				descriptionGPSTextView,distanceLabelTextView,altitudeLabelTextView,maxSpeedLabelTextView,
				nbDownLabelTextView,deniveleLabelTextView,maxAltitudeLabelTextView,
				keepRunningTextView,textView12,textView14,textView15});
		
		// Look at if TrackingService is running or not
		checkIfTrackingServiceIsLaunched();
	}

	/**
	 * On a background thread, this restores the recording view when the service is already
	 * running, for example after the activity was recreated. It does so by rerunning the normal
	 * start flow, which sends the service a new start intent.
	 */
	@Background
	protected void checkIfTrackingServiceIsLaunched() {
		if (TrackingService.isTrackingServiceRunning(getActivity())) {
			startButtonClicked();
		}
	}

	/**
	 * The start button is disabled and dimmed to half alpha while the GPS switch is off, so
	 * tracking can be started from the UI only with GPS chosen.
	 */
	protected void checkTrackingMethod(boolean gpsEnabled) {
		if (!gpsEnabled) {
			startButton.setEnabled(false);
			// View.setAlpha exists only from API 11, so older devices show the disabled state
			// without dimming.
			if (Build.VERSION.SDK_INT >= 11) {
				startButton.setAlpha(0.5F);
			}
		} else {
			startButton.setEnabled(true);
			if (Build.VERSION.SDK_INT >= 11) {
				startButton.setAlpha(1F);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter mIntentFilter;
		
		String packageName = getActivity().getPackageName();
		Logger.debug("TrackingFragment " + packageName);
		
		// The chrono receiver is registered with only the default category and no action.
		if(chronoReceiver == null) {
			chronoReceiver = new TrackingChronoReceiver();
			// Creation of intent filter
			mIntentFilter = new IntentFilter();
			
			// Default category
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			// Register the chrono receiver while the fragment is resumed
			getActivity().registerReceiver(chronoReceiver, mIntentFilter);
		}
		
		if(gpsReceiver == null) {
			gpsReceiver = new TrackingGPSReceiver();
			mIntentFilter = new IntentFilter();
			// The action is prefixed with the package name, so the filter matches only broadcasts
			// that build the same prefixed string.
			mIntentFilter.addAction(packageName + TrackingFragment.UPDATE_GPS_INTENT);
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			getActivity().registerReceiver(gpsReceiver, mIntentFilter);
		}
		
		if(alertReceiver == null) {
			alertReceiver = new TrackingAlertReceiver();
			mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(packageName + TrackingFragment.UPDATE_ALERT_INTENT);
			mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			getActivity().registerReceiver(alertReceiver, mIntentFilter);
		}
	}
    
    /**
     * Builds the notification handed to the service; tapping it reopens the host activity's class,
     * and auto-cancel is off so a tap does not remove it.
     */
    private Notification createNotificationForTrackingService()
    {
    	// Create intent to restart the application when it is closed
    	Intent notificationIntent = new Intent(getActivity(), getActivity().getClass());
	 	// NOTIFICATION_ID is used as the PendingIntent request code, with no flags.
	 	PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), NOTIFICATION_ID, notificationIntent, 0);

	 	Notification notification = new NotificationCompat.Builder(getActivity())
                .setContentTitle(getString(R.string.TRACKING_FRAGMENT_NOTIFICATION_TRACKING_IN_PROGRESS_TITLE))
                .setContentText(getString(R.string.TRACKING_FRAGMENT_NOTIFICATION_TRACKING_IN_PROGRESS_DESCRITION))
                .setSmallIcon(R.drawable.notification_ski_plus)
                .setContentIntent(pendingIntent)
                .setAutoCancel(false)
                .setPriority(Notification.PRIORITY_HIGH)
                .build();
	 	
	 	return notification;
    }

	/**
	 * Unregisters and nulls every receiver before super.onPause, so no UI updates or dialogs
	 * arrive while paused and onResume can register them again.
	 */
	@Override
	public void onPause() {
		// Unregister receiver
		if(chronoReceiver != null) {
			getActivity().unregisterReceiver(chronoReceiver);
			chronoReceiver = null;
		}
		if(gpsReceiver != null) {
			getActivity().unregisterReceiver(gpsReceiver);
			gpsReceiver = null;
		}
		if(alertReceiver != null) {
			getActivity().unregisterReceiver(alertReceiver);
			alertReceiver = null;
		}
		super.onPause();
	}

	/**
	 * Also called directly by checkIfTrackingServiceIsLaunched, so this handler is the single
	 * entry point for starting.
	 */
	@Click
	public void startButtonClicked() {
		checkStartTracking();
	}
	
	@Background
	protected void checkStartTracking() {
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		// The GPS provider is checked only when the GPS switch is on, e.g. switch on with location
		// services off shows the alert and starts nothing.
		if(switchGPS.isChecked() && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			alertNoGPS();
		} else {
			// Launch service tracking
			Intent serviceIntent = new Intent(getActivity(), TrackingService_.class);
			// The service receives the switch state and a ready-built Notification as extras.
			serviceIntent.putExtra("GPS_ACTIVATED_EXTRA", switchGPS.isChecked());
			serviceIntent.putExtra("NOTIFICATION_EXTRA", createNotificationForTrackingService());
			getActivity().startService(serviceIntent);			
			// Update isRecording boolean
			isRecording = true;
			// Display go to button view
			activateGPSView();
		}
	}
	
	/**
	 * Posted to the UI thread because checkStartTracking calls it from a background thread.
	 */
	@UiThread
	protected void activateGPSView() {
		viewSwitcher.showNext();
	}
	
	/**
	 * Runs on the UI thread, since a dialog cannot be built from the background caller; its only
	 * button dismisses it.
	 */
	@UiThread
	protected void alertNoGPS() {
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tracking_fragment_invalid_gps_title))
				.setMessage(getString(R.string.tracking_fragment_invalid_gps_detail))
				.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
	
	/**
	 * Stop only shows the confirmation overlay; the service keeps running until
	 * recordGoToActivityClicked.
	 */
	@Click
	public void stopButtonClicked() {
		exitLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Confirmed stop: stops the service, zeroes the timer, flips back to the start view and puts
	 * "-" in every figure. TrackingAlertReceiver also calls it for GPS alerts.
	 */
	@Click
	public void recordGoToActivityClicked() {
		// Stop service
		TrackingService_.intent(getActivity()).stop();
		
		// Reinitialize data
		updateChrono(0);
		
		// back to previous view
		viewSwitcher.showNext();
		
		// Cleared before onDestroy can run, so a fragment destroyed after stopping also stops the
		// service there.
		isRecording = false;
		
		distanceTextView.setText("-");
		altitudeTextView.setText("-");
		maxAltitudeTextView.setText("-");
		deniveleTextView.setText("-");
		nbDownTextView.setText("-");
		maxSpeedTextView.setText("-");
		
		exitLayout.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Dismisses the confirmation overlay and leaves the recording untouched.
	 */
	@Click
	public void keepRunningButtonClicked() {
		exitLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Class receiver to update chrono
	 *
	 */
	public class TrackingChronoReceiver extends BroadcastReceiver {
		/**
		 * The body is empty, so broadcasts to this receiver change nothing on screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	/**
	 * The timer text comes from TimeUtils.formatTime; the stop flow passes 0 to reset it.
	 */
	protected void updateChrono(long time) {
		timer.setText(TimeUtils.formatTime(time));
	}

	/**
	 * Rebuilds every figure from each broadcast, with 0 as the default for a missing extra, so
	 * each broadcast fully replaces the previous values.
	 */
	public class TrackingGPSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// if intent not null and action is not null
			if (intent != null && intent.getAction() != null) {
				// Dividing by 1000 gives the displayed distance, e.g. an extra of 2500 becomes 2.5
				// before any imperial conversion.
				float distance = intent.getFloatExtra(TrackingFragment.UPDATE_GPS_DISTANCE_EXTRA, 0) / 1000;
				double denivele = intent.getDoubleExtra(TrackingFragment.UPDATE_GPS_DENIVELE_EXTRA, 0);
				double altitude = intent.getDoubleExtra(TrackingFragment.UPDATE_GPS_ALTITUDE_EXTRA, 0);
				// Multiplying by 3.6 scales the speeds, e.g. 10 becomes 36; only maxSpeed reaches
				// a text view.
				float speed = intent.getFloatExtra(TrackingFragment.UPDATE_GPS_SPEED_EXTRA, 0) * 3.6f;
				float maxSpeed = intent.getFloatExtra(TrackingFragment.UPDATE_GPS_MAX_SPEED_EXTRA, 0) * 3.6f;
				int nbDown = intent.getIntExtra(TrackingFragment.UPDATE_GPS_NB_DOWN_EXTRA, 0);
				double maxAltitude = intent.getDoubleExtra(TrackingFragment.UPDATE_GPS_MAX_ALTITUDE_EXTRA, 0);
						
				MEASURE_SYSTEM measureSystem = DistanceUtils.getMeasure(Locale.getDefault());
				// For any non-metric locale, every figure goes through the DistanceUtils
				// conversions, so the values always match the unit labels set in afterViews.
				if(measureSystem != MEASURE_SYSTEM.METRIC_MEASURE) {
					// convert values from metric to imperial
					distance = (float) DistanceUtils.convertKmToMiles(distance);
					denivele = DistanceUtils.convertMeterToFeet(denivele);
					altitude = DistanceUtils.convertMeterToFeet(altitude);
					maxAltitude = DistanceUtils.convertMeterToFeet(maxAltitude);
					speed = (float) DistanceUtils.convertKmToMiles(speed);
					maxSpeed = (float) DistanceUtils.convertKmToMiles(maxSpeed);
				}
				
				// One decimal digit and a comma separator, e.g. 2.54 shows as "2,5"; the '.'
				// replacement changes nothing where the locale already uses a comma.
				DecimalFormat dirFormat = new DecimalFormat("0.0");
				
				distanceTextView.setText(dirFormat.format(distance).replace('.', ','));
				// Whole figures are rounded to the nearest integer, e.g. 1234.6 shows as "1235".
				altitudeTextView.setText(String.valueOf(Math.round(altitude)));
				maxAltitudeTextView.setText(String.valueOf(Math.round(maxAltitude)));
				deniveleTextView.setText(String.valueOf(Math.round(denivele)));
				nbDownTextView.setText(String.valueOf(nbDown));
				maxSpeedTextView.setText(dirFormat.format(maxSpeed).replace('.', ','));
			}
		}
	}
	
	/**
	 * Shows each alert as a dialog with the broadcast's title and description; a GPS-type alert
	 * first ends the recording.
	 */
	public class TrackingAlertReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// if intent not null and action is not null
			if (intent != null && intent.getAction() != null) {
				String title = intent.getStringExtra(TrackingFragment.UPDATE_ALERT_TITLE_EXTRA);
				String description = intent.getStringExtra(TrackingFragment.UPDATE_ALERT_DESCRIPTION_EXTRA);

				
				// A missing type defaults to 0, which matches no case, so the dialog still appears
				// with no other effect.
				int alertType = intent.getIntExtra(TrackingFragment.UPDATE_ALERT_TYPE_EXTRA, 0);
				
				// The GPS case calls recordGoToActivityClicked, which stops the service and flips
				// the ViewSwitcher, so it must only arrive while recording.
				switch (alertType) {
					case UPDATE_ALERT_TYPE_EXTRA_GPS:
						// back to previous view
						recordGoToActivityClicked();
						break;
					case UPDATE_ALERT_TYPE_EXTRA_BATTERY:
						break;
					case UPDATE_ALERT_TYPE_EXTRA_UNKNOW:
						break;
				}
				
				// Null title or description extras leave that part of the dialog empty; the Cancel
				// button only dismisses it.
				new AlertDialog.Builder(getActivity()).setTitle(title)
				.setMessage(description)
				.setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
				
			}
		}
	}

	/*
	 * Navigation drawer method
	 */

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {

		// The host activity must call this after the fragment is attached, because it looks up the
		// container view through getActivity().
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer
		// opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		mDrawerToggle = new ActionBarDrawerToggle(
		// active window
				getActivity(),
				// DrawerLayout object
				mDrawerLayout,
				// nav drawer image to replace 'Up' caret
				R.drawable.ic_navigation_drawer,
				// "open drawer" description for accessibility
				R.string.navigation_drawer_open,
				// "close drawer" description for accessibility
				R.string.navigation_drawer_close) {
			// The isAdded check keeps a callback that arrives after the fragment is detached from
			// calling into a missing activity.
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu(); // calls
																// onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				if (mDrawerLayout != null) {
					// Closes the left drawer when the opened view is this fragment's container,
					// and the right drawer otherwise.
					if (mFragmentContainerView.getId() == drawerView.getId()) {
						mDrawerLayout.closeDrawer(Gravity.LEFT);
					} else {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
					}
				}
				if (!isAdded()) {
					return;
				}
				getActivity().supportInvalidateOptionsMenu(); // calls
																// onPrepareOptionsMenu()
			}
		};

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posted so that syncState runs after the drawer has restored its open or closed
				// state, keeping the toggle icon in step with it.
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);

	}

	/**
	 * The sync service is always stopped here, but the tracking service is stopped only when no
	 * recording is active, so a recording keeps running after the screen is gone.
	 */
	@Override
	public void onDestroy() {
		TrackingSyncService_.intent(getActivity()).stop();
		if (!isRecording) {
			TrackingService_.intent(getActivity()).stop();
		}
		super.onDestroy();
	}

}
