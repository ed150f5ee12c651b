// Stand-in for android-maps-utils clustering (com.google.maps.android:android-maps-utils), which
// needs the real Google Maps classes: an item that can be clustered.
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {

    LatLng getPosition();
}
