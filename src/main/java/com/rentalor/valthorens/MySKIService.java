/*
 * Records a day of skiing from GPS fixes and keeps live figures in mySki. A fixed-rate timer task
 * sends a refresh to mySki's updateHandler. If GPS is enabled, the task registers this service for
 * updates on the timer's own thread; otherwise it raises one no-GPS alert. Each fix in
 * onLocationChanged is placed on the piste map, matched to the nearest slope subpath and appended
 * to day. It also updates mySki's distance, speed, descent count and drop. Shutdown cancels the
 * timer, stops updates and writes day, with elapsed time and distance, to a file named by the
 * date.
 */
package com.rentalor.valthorens;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.rentalor.valthorens.activity.Map;
import com.rentalor.valthorens.activity.MySKI;
import com.rentalor.valthorens.config.AppConfigMap;
import com.rentalor.valthorens.map.GPSPoint;
import com.rentalor.valthorens.map.Slope;
import com.rentalor.valthorens.map.SubSlope;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class MySKIService extends Service implements LocationListener {
	private static final String TAG = "MySkiService";
	private static final int UPDATE_INTERVAL = 1000;
	/**
	 * Metres of climb or drop needed before descent tracking switches between rising and falling.
	 */
	private static final int DESCENTE_UNITE = 60;
	/**
	 * Seconds per hour: metres times 3600 over elapsed milliseconds gives km/h.
	 */
	private static final int HEURE_MS_00 = 3600;
	/**
	 * Milliseconds per hour, for the hours part of the saved duration.
	 */
	private static final int HEURE_MS = 3600000;
	
	/**
	 * Gives the resources for the no-GPS alert. It has to be set before a tick finds GPS off,
	 * since it is used there without a null check.
	 */
	public static Context context = null;
	/**
	 * While this is null, ticks send no refresh, and fixes update only this service's own fields.
	 */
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
	 * Both start beyond any real altitude, so the first fix replaces maxAlt.
	 */
	public double minAlt = 10000;
	public double maxAlt = -3000;
	/**
	 * True while a descent is being tracked. stepAlt is the altitude from which drop not yet added
	 * to deniveles is measured.
	 */
	public boolean goDown = false;
	public double stepAlt = 0;
	
	public boolean gpsFailed = false;

	/**
	 * The day's fixes on the piste map, a line each: latitude/longitude/altitude/time/id of the
	 * nearest slope subpath; saved when tracking stops, for MySKIList.
	 */
	private StringBuffer day = new StringBuffer();
	/**
	 * Set when the service is created; the saved duration runs from here to shutdown.
	 */
	private long start = System.currentTimeMillis();
	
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
		// Runs at once and then every second on the timer's thread.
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
					// Requesting updates needs a looper on the calling thread. Looper.loop then
					// keeps this timer thread delivering fixes to onLocationChanged, so the task's
					// later runs wait behind it.
					Looper.prepare();
					lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, MySKIService.this);
					Looper.loop();
				} else { 
					// gpsFailed makes the alert show only once per service, however many ticks
					// find GPS off.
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
		lm.removeUpdates(this);
		// The day in a file named by its date: its fixes, then @time&metres, as MySKIList reads it.
		if (day.length() > 0) {
			// Elapsed ms since creation. For example, 5,400,000 ms gives 1 h and 1,800,000 /
			// 60,000 = 30 min, written "1h30".
			long t = System.currentTimeMillis() - start;
			try {
				// MODE_PRIVATE replaces any file already saved under the same date, so that day's
				// file keeps only this service's fixes.
				FileOutputStream out = openFileOutput(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), MODE_PRIVATE);
				out.write((day + "@" + String.format("%dh%02d", t / HEURE_MS, t % HEURE_MS / 60000) + "&" + (int) mySki.distanceTotal).getBytes());
				out.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
	
	/**
	 * The id of the slope subpath whose drawn line passes nearest that place of the map.
	 */
	private static int nearestSubPath(GPSPoint p) {
		// The map point is scaled by AppConfigMap.WIDTH_100 and HEIGHT_100 into the space of the
		// slope points.
		double x = p.locationX * AppConfigMap.WIDTH_100, y = p.locationY * AppConfigMap.HEIGHT_100;
		int id = 0;
		// The strict less-than test keeps the first subpath found on a tie. With no slopes the
		// result is 0.
		double best = Double.MAX_VALUE;
		for (Slope slope : WebAccess.slopes.getSlopes()) {
			for (SubSlope sub : slope.getListSubSlope()) {
				List<Point> points = sub.getListPoint();
				for (int i = 0; i < points.size(); i++) {
					// the piece of line from the point before to this one, and the place on it nearest
					Point a = points.get(Math.max(i - 1, 0)), b = points.get(i);
					double dx = b.x - a.x, dy = b.y - a.y;
					// t is where the point projects onto the piece, clamped to 0..1; at i == 0 the
					// piece is the single first point. E.g. a=(0,0), b=(10,0), point (4,3): t =
					// 40/100 = 0.4 and d = 3. For point (15,2), t clamps to 1 and d = hypot(5,2) ≈
					// 5.39.
					double t = (i == 0) ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)));
					double d = Math.hypot(x - a.x - t * dx, y - a.y - t * dy);
					if (d < best) {
						best = d;
						id = sub.getId();
					}
				}
			}
		}
		return id;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		altitude = location.getAltitude();
		speed = location.getSpeed();
		newTime = System.currentTimeMillis();
		if (mySki != null) {
			// The slopes the map draws: the fix is placed on it as the map places the user.
			if (WebAccess.slopes.getSlopesSize() == 0) {
				WebAccess.parseXmlSlope(mySki);
			}
			GPSPoint p = Map.toMap(latitude, longitude);
			// A fix that Map.toMap returns null for is not written to the day, but it still counts
			// for the figures below.
			if (p != null) {
				day.append(latitude + "/" + longitude + "/" + altitude + "/" + newTime + "/" + nearestSubPath(p) + "\n");
			}
			float [] result = new float[3];
			double vitesse = 0;
			// Zero previous coordinates mean no earlier fix, so the first fix adds no distance and
			// gives speed 0.
			if ((mySki.lLatitude != 0) && (mySki.lLongitude != 0) 
			    && (location.getAltitude() != 0) && (location.getLongitude() != 0)) { 
				Location.distanceBetween(mySki.lLatitude, mySki.lLongitude, latitude, longitude, result);
				mySki.distanceTotal += (double) result[0];
				float distanceKm = result[0]/1000;
				// Metres times 3600 over milliseconds gives km/h: 10 m in 1000 ms gives 36.
				vitesse = (double) ((result[0] * MySKIService.HEURE_MS_00) / (newTime - mySki.time));
			}
			// An altitude of 0 leaves descent tracking untouched. For example, from maxAlt 2000 a
			// fix at 1930 counts a descent and adds 70 to deniveles. A following fix at 1850 adds
			// another 80, since 1930 - 1850 > 60.
			if (location.getAltitude() != 0) { 
				if (goDown) { 
					if ((stepAlt > altitude) && (stepAlt - altitude > MySKIService.DESCENTE_UNITE)) { 
						final double diff = stepAlt - altitude;
						mySki.deniveles += diff;
						stepAlt = altitude;
					}
					if (minAlt < location.getAltitude()) {
						// Climbing more than 60 m above the lowest point ends the descent, and
						// maxAlt and stepAlt restart from here.
						if (altitude - minAlt > MySKIService.DESCENTE_UNITE) { 
							maxAlt = altitude;
							stepAlt = altitude;
							goDown = false;
						}
					} else { 
						minAlt = altitude;
					}
				} else { 
					// While rising, stepAlt follows the highest fix, so the next descent's drop is
					// measured from the top.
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
			// Kept as the previous fix for the next call's distance and speed.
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
			// Message 999, the same refresh each timer tick sends.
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
