// Stand-in for Google Maps Android API (play-services-maps): makes camera moves. Zoom levels follow
// the Web Mercator tiling (a 256 px world at zoom 0, doubled at each level).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MAX_ZOOM = 21f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                return new CameraPosition(latLng, Math.max(0f, Math.min(MAX_ZOOM, zoom)));
            }
        });
    }

    /** Like the real map, fitting bounds needs a laid-out map: a 0-sized one throws. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height) {
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                double xSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
                double ySpan = Math.abs(mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude));
                int w = Math.max(1, width - 2 * padding);
                int h = Math.max(1, height - 2 * padding);
                double zoomX = xSpan > 0 ? log2(w / (256.0 * xSpan)) : MAX_ZOOM;
                double zoomY = ySpan > 0 ? log2(h / (256.0 * ySpan)) : MAX_ZOOM;
                float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
                return new CameraPosition(bounds.getCenter(), zoom);
            }
        });
    }

    /** Latitude as a fraction of the Mercator world height. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
