/*
 * Once the map is ready, collects the friends to show, with the list argument taking precedence
 * over the single friend. It adds a marker for each friend whose position is not exactly 0, 0. The
 * camera then zooms in on a lone marker or fits all the markers with padding, and does not move
 * when there are none.
 */
package fr.zenberel.skiplus.modules.myfriends.ui.fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.skiplus.modules.myfriends.R;
import fr.zenberel.skiplus.modules.myfriends.core.model.Friend;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Where one friend, or the friends, last were: a marker per known position (0, 0 is none), the
 * camera on them.
 */
@EFragment
public class MapFragment extends fr.zenberel.modules.common.map.MapFragment {

    /** Zoom on a single friend: a ski area. */
    private static final float ZOOM = 14f;
    /**
     * Pixels kept between the edges of the markers' bounds and the edges of the map.
     */
    private static final int PADDING = 80;

    @FragmentArg
    Friend friend;

    @FragmentArg
    ArrayList<Friend> friends;

    @Override
    protected void onMapReady() {
        super.onMapReady();
        List<Friend> shown = new ArrayList<>();
        // When both arguments are set, only the list is shown.
        if (friends != null) {
            shown.addAll(friends);
        } else if (friend != null) {
            shown.add(friend);
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        List<LatLng> positions = new ArrayList<>();
        for (Friend each : shown) {
            if (each.getLatitude() != 0.0 || each.getLongitude() != 0.0) {
                LatLng position = new LatLng(each.getLatitude(), each.getLongitude());
                map.addMarker(new MarkerOptions().position(position));
                bounds.include(position);
                positions.add(position);
            }
        }
        // A single marker gets the fixed zoom; with no markers the camera stays where it is, so
        // bounds.build is never called on an empty builder.
        if (positions.size() == 1) {
            centerCamera(CameraUpdateFactory.newLatLngZoom(positions.get(0), ZOOM));
        } else if (positions.size() > 1) {
            centerCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), PADDING));
        }
    }

    @Override
    protected String getTitle() {
        // Uses the friend's name only for a single-friend map; whenever a list is given, even if
        // friend is also set, the generic title is used.
        return friend != null && friends == null ? friend.getFullName() : getString(R.string.skiplus_myfriends_map);
    }
}
