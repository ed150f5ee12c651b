/*
 * Requests a single GPS fix and writes it into a GPSPoint supplied by the caller. getLocation
 * registers the shared listener. On the first location delivered, that listener copies the
 * latitude and longitude into the stored point and unregisters itself.
 */
package com.rentalor.valthorens.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.rentalor.valthorens.map.GPSPoint;

public class LocationUtil {
	
	private LocationManager locationManager= null;
	
	private GPSPoint gpsPoint;
	
	/**
	 * Returns false when the GPS provider is off. Otherwise gpsPosition is filled in by the next
	 * fix, after which the listener is removed.
	 */
	public boolean getLocation(Context context, GPSPoint gpsPosition) {
		
		if (locationManager == null){
			
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		}

		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			
			return false;
		}
		else	
		{
			

			// The caller's point is filled in only later, in the listener callback, so its fields
			// keep their old values until the fix arrives.
			this.gpsPoint = gpsPosition;
			
			// Zero minimum time and zero minimum distance ask for updates as often as the provider
			// gives them.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					gpsListener);
			
			
			return true;
		
		}
		
	
	}
	
	
	private LocationListener gpsListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			
		}
		
		@Override
		public void onLocationChanged(Location location) {
			gpsPoint.latitude = location.getLatitude();
			gpsPoint.longitude =location.getLongitude();
			locationManager.removeUpdates(this);
		}
	};


	public LocationManager getLocationManager() {
		return locationManager;
	}
}
