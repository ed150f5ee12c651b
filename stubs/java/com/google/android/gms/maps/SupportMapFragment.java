// Stand-in for Google Maps Android API (play-services-maps): a support fragment showing a plain
// view (no tiles are fetched) that holds the GoogleMap the code works on. As with the real one,
// the map exists once the fragment's view has been created.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        // Land colour, so the map area shows
        mapView.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        map = new GoogleMap(mapView);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            notifyReady(mapView, callback);
        }
        pendingCallbacks.clear();
        return mapView;
    }

    /** Null until the fragment's view exists. */
    public GoogleMap getMap() {
        return map;
    }

    /** The callback runs on the main thread once the map exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        View view = getView();
        if (map != null && view != null) {
            notifyReady(view, callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private void notifyReady(View view, final OnMapReadyCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
