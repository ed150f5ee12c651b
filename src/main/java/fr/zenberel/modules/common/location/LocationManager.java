/*
 * An app-wide singleton that registers one Android listener with every enabled location provider
 * and keeps the newest fix it has seen. connectLocationClient and disconnectLocationClient bracket
 * that registration. getLastKnownLocation also polls each provider's cached fix, so it can return
 * a location even when not connected. Every fix, pushed or polled, passes through
 * onLocationChanged, the only place lastLocation is written, under this instance's lock.
 */
package fr.zenberel.modules.common.location;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.DialogUtils;
import fr.zenberel.modules.common.utils.Logger;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Where the user is, for the whole app: while connected it follows the location providers the
 * device has on (at the pace of its LocationRequest) and keeps the last fix.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager implements LocationListener {

    /** Location is used to sort and register content near the user: city-block precision, now and then. */
    private final LocationRequest locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(60000L)
            .setSmallestDisplacement(100f);

    @RootContext
    Context context;

    /**
     * Newest fix by timestamp, or null until a provider has reported one.
     */
    private Location lastLocation;
    /**
     * True once at least one provider accepted the listener; it stays false if every registration
     * failed, so a later connect tries again.
     */
    private boolean connected;

    /**
     * One shared instance is registered with every provider, which lets a single removeUpdates
     * call detach it from all of them.
     */
    private final android.location.LocationListener providerListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationManager.this.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private android.location.LocationManager system() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void connectLocationClient() {
        if (connected) {
            return;
        }
        android.location.LocationManager system = system();
        for (String provider : system.getProviders(true)) {
            try {
                // Uses the request's 60000 ms interval and 100 m minimum distance; fixes are
                // delivered on the main looper.
                system.requestLocationUpdates(provider, locationRequest.getInterval(),
                        locationRequest.getSmallestDisplacement(), providerListener, Looper.getMainLooper());
                connected = true;
            } catch (SecurityException e) {
                Logger.warn("No permission to follow provider %s", e, provider);
            }
        }
    }

    public synchronized void disconnectLocationClient() {
        if (connected) {
            system().removeUpdates(providerListener);
            connected = false;
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Ties are accepted: a fix with the same time as the stored one replaces it, while an
        // older fix or null is dropped.
        if (location != null && (lastLocation == null || location.getTime() >= lastLocation.getTime())) {
            lastLocation = location;
        }
    }

    /** The freshest fix: the one followed while connected, or the newest any provider holds. */
    public synchronized Location getLastKnownLocation() {
        android.location.LocationManager system = system();
        for (String provider : system.getProviders(true)) {
            try {
                // Feeds each provider's cached fix through the same newest-wins rule; a provider
                // with no cached fix yields null, which is skipped.
                onLocationChanged(system.getLastKnownLocation(provider));
            } catch (SecurityException e) {
                Logger.warn("No permission to read provider %s", e, provider);
            }
        }
        return lastLocation;
    }

    public boolean isGpsActivated() {
        // Checks only the GPS provider, unlike isLocationServiceEnabled, which also accepts the
        // network provider.
        return system().isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationServiceEnabled() {
        android.location.LocationManager system = system();
        return system.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                || system.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /** Asks the user to switch location on, and opens the location settings if they agree. */
    public void askTurnOnGPS(final Activity activity) {
        DialogUtils.confirmDialog(activity, R.string.warning, R.string.would_you_want_set_on_gps_request_label,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceUtils.turnGPSOn(activity);
                    }
                }).show();
    }
}
