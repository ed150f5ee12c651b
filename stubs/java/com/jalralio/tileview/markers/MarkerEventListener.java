/*
 * Stand-in for MarkerEventListener of the com.jalralio.tileview tile-map library: told of taps on the
 * tile view's markers.
 */
package com.jalralio.tileview.markers;

import android.view.View;

public interface MarkerEventListener {

    /** view: the marker tapped; x, y: the tap in the tile view's coordinates. */
    void onMarkerTap(View view, int x, int y);
}
