// Stand-in for Google Maps Android API (play-services-maps). The stand-in map needs no services,
// so initialising always succeeds (0 is ConnectionResult.SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        // This never fails, whereas the real call returns a non-zero ConnectionResult code when
        // Google Play services are unavailable.
        return 0;
    }
}
