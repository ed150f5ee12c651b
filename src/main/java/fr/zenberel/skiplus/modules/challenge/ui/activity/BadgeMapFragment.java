/*
 * Places one marker per place badge on the map once it is ready. onMapReady looks each id up in
 * the tracking database and reads four numbers from the badge's criteria value. It then marks the
 * centre of that box and widens the bounds with both corners. The camera moves only if at least
 * one box was read.
 */
package fr.zenberel.skiplus.modules.challenge.ui.activity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * Where the place badges are won: a marker in the middle of each badge's area (its criteria value
 * "minLat minLng maxLat maxLng"), the camera on all the areas.
 */
@EFragment
public class BadgeMapFragment extends MapFragment {

	/**
	 * Padding in pixels between the bounds and the map edges.
	 */
	private static final int PADDING = 80;

	/** Ids of the badges to show, whose criteria type is "pos". */
	@FragmentArg("BADGES")
	ArrayList<Integer> badges;

	@Override
	protected void onMapReady() {
		super.onMapReady();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		boolean any = false;
		for (int id : badges) {
			Badge badge = TrackingDBHelper.getInstance(getActivity()).searchBadgeWithId(id);
			if (badge == null || badge.getCriteriaValue() == null) {
				continue;
			}
			// Splits on runs of spaces after trimming. For example, "45.1 6.2 45.3 6.5" gives four
			// tokens and a marker at 45.2, 6.35. Tokens after the fourth are ignored.
			String[] box = badge.getCriteriaValue().trim().split(" +");
			// Badges with fewer than four numbers get no marker and do not affect the bounds.
			if (box.length < 4) {
				continue;
			}
			double minLat = Double.parseDouble(box[0]);
			double minLng = Double.parseDouble(box[1]);
			double maxLat = Double.parseDouble(box[2]);
			double maxLng = Double.parseDouble(box[3]);
			map.addMarker(new MarkerOptions().position(new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2)));
			// Both corners widen the bounds, so the camera covers the whole box, not just its
			// centre.
			bounds.include(new LatLng(minLat, minLng));
			bounds.include(new LatLng(maxLat, maxLng));
			any = true;
		}
		// LatLngBounds.Builder.build throws when nothing was included, so without a single
		// readable badge the camera stays where it is.
		if (any) {
			centerCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), PADDING));
		}
	}

	@Override
	protected String getTitle() {
		return getString(R.string.challenges);
	}
}
