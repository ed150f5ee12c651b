// Stand-in for Google Maps Android API (play-services-maps): a line added to a map, through its
// points, in its colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
    }
}
