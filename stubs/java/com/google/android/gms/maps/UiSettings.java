// Stand-in for Google Maps Android API (play-services-maps): the map's on-screen controls.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean myLocationButtonEnabled = true;

    /**
     * Only stores the flag; unlike the Maps API, no button appears or hides.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
