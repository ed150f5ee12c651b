// Stand-in for Google Maps Android API (play-services-maps): a marker added to a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> markers;
    private LatLng position;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; removing the marker takes it off that map's list. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    /** The code gives its markers no title nor snippet (it never calls MarkerOptions.title/snippet). */
    public String getTitle() {
        return null;
    }

    public String getSnippet() {
        return null;
    }

    public void remove() {
        markers.remove(this);
    }
}
