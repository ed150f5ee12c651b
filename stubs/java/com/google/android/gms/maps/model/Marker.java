// Stand-in for Google Maps Android API (play-services-maps): a marker added to a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> markers;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; removing the marker takes it off that map's list. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        markers.remove(this);
    }
}
