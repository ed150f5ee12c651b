// Stand-in for Google Play services location (play-services-location), not served in a version
// that fits play-services 8.x: receives location fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
