// Stand-in for Google Maps Android API (play-services-maps): the location feed of the my-location
// layer.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
