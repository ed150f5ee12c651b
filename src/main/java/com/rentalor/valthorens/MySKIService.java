package com.rentalor.valthorens;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rentalor.valthorens.activity.MySKI;
import com.rentalor.valthorens.thread.Alerter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Collects GPS fixes and writes distance, speed, descents and total drop into the static mySki,
 * then asks its handler to refresh.
 */
public final class MySKIService extends Service implements LocationListener {
	private static final String TAG = "MySkiService";
	private static final int UPDATE_INTERVAL = 1000;
	/**
	 * This is the altitude change in metres needed to count a move up or down.
	 */
	private static final int DESCENTE_UNITE = 60;
	/**
	 * Metres per millisecond times 3600 gives km/h. For example, 100 m in 10000 ms gives 36.
	 */
	private static final int HEURE_MS_00 = 3600;
	private static final int HEURE_MS = 3600000;
	
	public static Context context = null;
	public static MySKI mySki = null;
	public static boolean head = true;
	
	private Timer timer = new Timer();
	private int pass = 0;

	private LocationManager lm = null;
	
	public double latitude = 0;
	public double longitude = 0;
	public double altitude = 0;
	public double speed = 0; 
	public long newTime = 0;
	
	/**
	 * Both start beyond any real altitude, so the first fix replaces minAlt.
	 */
	public double minAlt = 10000;
	public double maxAlt = -3000;
	public boolean goDown = true;
	public double stepAlt = 0;
	
	public boolean gpsFailed = false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "MySKIService has been created");
		_startService();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		_shutdownService();
	}
	
	private void _startService() {
		// Every tick sends message 999 to mySki's handler. Once GPS is enabled, Looper.loop blocks
		// this tick, so the timer runs no further ticks, and fixes are delivered on this thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				if (mySki != null) { 
					Message message = new Message();
					message.what = 999;
					mySki.updateHandler.sendMessage(message);
				}
				lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				if ((lm != null) && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))) { 
					Looper.prepare();
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, MySKIService.this);
					Looper.loop();
				} else { 
					// The no-GPS alert is shown once. MySKIService.context must already be set.
					if (gpsFailed == false) { 
						String actionError = MySKIService.context.getResources().getString(R.string.ErrorKey);
						String actionNoGpsMessage = MySKIService.context.getResources().getString(R.string.NoGpsKey);
						Alerter a = new Alerter(MySKIService.context, actionError, actionNoGpsMessage);
						a.start();
						gpsFailed = true;
					}
				}
			}
		}, 0, MySKIService.UPDATE_INTERVAL);
		Log.v(TAG, "MySKIService has started");
	}
	
	private void _shutdownService() {
		if (timer != null) { 
			timer.cancel();
		}
		Log.v(TAG, "MySKIService has been stopped");
		// lm is assigned by the first timer tick.
		lm.removeUpdates(this);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
		speed = location.getSpeed();
		newTime = System.currentTimeMillis();
		if (mySki != null) {
			float [] result = new float[3];
			double vitesse = 0;
			// A zero coordinate is treated as missing, so the first fix adds no distance or speed.
			if ((mySki.lLatitude != 0) && (mySki.lLongitude != 0) 
			    && (location.getAltitude() != 0) && (location.getLongitude() != 0)) { 
				Location.distanceBetween(mySki.lLatitude, mySki.lLongitude, latitude, longitude, result);
				mySki.distanceTotal += (double) result[0];
				float distanceKm = result[0]/1000;
				vitesse = (double) ((result[0] * MySKIService.HEURE_MS_00) / (newTime - mySki.time));
			}
			if (location.getAltitude() != 0) { 
				// While descending, every drop of more than 60 m below stepAlt is added to
				// deniveles. Climbing more than 60 m above minAlt switches to climbing.
				if (goDown) { 
					if ((stepAlt > altitude) && (stepAlt - altitude > MySKIService.DESCENTE_UNITE)) { 
						final double diff = stepAlt - altitude;
						mySki.deniveles += diff;
						stepAlt = altitude;
					}
					if (minAlt < location.getAltitude()) {
						if (altitude - minAlt > MySKIService.DESCENTE_UNITE) { 
							maxAlt = altitude;
							stepAlt = altitude;
							goDown = false;
						}
					} else { 
						minAlt = altitude;
					}
				} else { 
					// While climbing, stepAlt follows the peak. Dropping more than 60 m below
					// maxAlt counts a descent, for example 2000 to 1930 adds 1 descent and 70 m.
					if (altitude > stepAlt) { 
						stepAlt = altitude;
					}
					if (maxAlt > location.getAltitude()) { 
						if ((maxAlt - altitude) > MySKIService.DESCENTE_UNITE) { 
							mySki.descentes++;
							minAlt = altitude;
							final double diff = stepAlt - altitude;
							mySki.deniveles += diff;
							stepAlt = altitude;
							goDown = true;
						}
					} else { 
						maxAlt = altitude;
					}
				}
			}
			// This fix becomes the previous one for the next distance and speed.
			mySki.lLatitude = latitude;
			mySki.lLongitude = longitude;
			mySki.lAltitude = altitude;
			mySki.time = newTime;
			// A new speed above 150 km/h is taken for a GPS jump and dropped. A vitesseMax of 0
			// counts as unset.
			if (vitesse <= 150) {
				mySki.vitesse = vitesse;
				if (vitesse > mySki.vitesseMax || mySki.vitesseMax == 0) {
					mySki.vitesseMax = vitesse;
				}
			}
			Message message = new Message();
			message.what = 999;
			mySki.updateHandler.sendMessage(message);
		}
	}
	
	@Override
	public void onProviderDisabled(String provider) { } 
	@Override
	public void onProviderEnabled(String provider) { } 
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { } 
}
