/*
 * With the default bean scope, each injection gets its own instance. It tracks its callers'
 * listeners in a map from each caller's listener to the Android listener registered on its behalf.
 * requestLocationUpdates registers that wrapper with every enabled provider except the passive
 * one, then reports success or failure on the main thread. removeLocationUpdates and
 * disconnectLocationClient unregister one wrapper or all of them, and map access is guarded by
 * this instance's lock.
 */
package fr.zenberel.modules.common.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import fr.zenberel.modules.common.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * One location client per user of it (a service, a screen): hands the fixes of the device's
 * location providers to the listeners it is given, at the pace of their LocationRequest, until
 * they are removed or the client is disconnected.
 */
@EBean
public class LocationManagerInstance {

    /** Told whether the location client could start following the providers. */
    public interface OnConnectionListener {
        void onConnected();

        void onConnectionFailed();
    }

    @RootContext
    Context context;

    /**
     * Holds only listeners whose registration succeeded with at least one provider.
     */
    private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<>();

    /** The client the fixes come from: the Android location service. */
    public android.location.LocationManager getGoogleApiClient() {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public synchronized void requestLocationUpdates(LocationRequest request, final LocationListener listener,
                                                    final OnConnectionListener connectionListener) {
        // Drops any earlier registration for the same listener, so a repeated request replaces it
        // rather than doubling its fixes.
        removeLocationUpdates(listener);
        android.location.LocationListener providerListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        android.location.LocationManager system = getGoogleApiClient();
        boolean connected = false;
        for (String provider : system.getProviders(true)) {
            if (android.location.LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it only repeats the other providers' fixes
            }
            try {
                system.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(),
                        providerListener, Looper.getMainLooper());
                // One accepting provider is enough to count as connected.
                connected = true;
            } catch (SecurityException e) {
                Logger.warn("No permission to follow provider %s", e, provider);
            }
        }
        // A listener that no provider accepted is not kept, so there is nothing to remove for it
        // later.
        if (connected) {
            listeners.put(listener, providerListener);
        }
        // like a Play services client, the connection is reported once the request has returned
        final boolean success = connected;
        // connectionListener is only used inside the posted task, so a null one fails later on the
        // main thread, not in this call; the outcome is copied into the final success first so the
        // task can read it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    connectionListener.onConnected();
                } else {
                    connectionListener.onConnectionFailed();
                }
            }
        });
    }

    public synchronized void removeLocationUpdates(LocationListener listener) {
        // An unknown or already removed listener finds no entry, and nothing happens.
        android.location.LocationListener providerListener = listeners.remove(listener);
        if (providerListener != null) {
            getGoogleApiClient().removeUpdates(providerListener);
        }
    }

    public synchronized void disconnectLocationClient() {
        for (android.location.LocationListener providerListener : listeners.values()) {
            getGoogleApiClient().removeUpdates(providerListener);
        }
        // Clearing the map lets the same instance be used again with fresh requests.
        listeners.clear();
    }
}
