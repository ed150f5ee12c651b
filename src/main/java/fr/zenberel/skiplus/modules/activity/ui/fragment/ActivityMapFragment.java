/*
 * When the map is ready, finds the current user's statistic for the date in the arguments and
 * sorts its tracking files by date. It draws each file's positions as one polyline in the primary
 * colour. Every position widens a shared bounds builder and updates the last point, and the first
 * point seen is kept. A file that fails to read is logged and skipped. The markers and the camera
 * move happen only if at least one position was drawn.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import fr.zenberel.modules.common.map.MapFragment;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Statistic;
import fr.zenberel.skiplus.modules.tracking.core.model.Tracking;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFile;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingFileHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingPosition;
import fr.zenberel.skiplus.modules.tracking.core.model.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
 * The day's tracks on the map (arguments DATE_YEAR_KEY, DATE_MONTH_KEY, DATE_DAY_KEY): each track
 * file of the day a line, a marker where the day began and one where it ended, the camera on them.
 * The day screen has the files on the phone before it opens this one.
 */
@EFragment
public class ActivityMapFragment extends MapFragment {

	/**
	 * Pixels of margin kept around the bounds when the camera fits the tracks.
	 */
	private static final int PADDING = 60;

	@Override
	protected void onMapReady() {
		super.onMapReady();
		// The helper takes day, month and year in that order. A key missing from the arguments
		// reads as 0.
		Statistic statistic = TrackingDBHelper.getInstance(getActivity()).searchStatisticWithIdUserAndDate(
				UserHelper.getCurrentUserId(getActivity()), getArguments().getInt(DetailActivityFragment.DATE_DAY_KEY),
				getArguments().getInt(DetailActivityFragment.DATE_MONTH_KEY), getArguments().getInt(DetailActivityFragment.DATE_YEAR_KEY));
		if (statistic == null) {
			return;
		}
		// Copied into a new list, so sorting does not reorder the statistic's own collection.
		List<TrackingFile> files = new ArrayList<TrackingFile>(statistic.getTrackings());
		Collections.sort(files, new Comparator<TrackingFile>() {
			@Override
			public int compare(TrackingFile lhs, TrackingFile rhs) {
				// Oldest file first, so first and last below are the start and end of the whole
				// day. Long.compare avoids the overflow that subtracting two dates could cause.
				return Long.compare(lhs.getDate(), rhs.getDate());
			}
		});
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		LatLng first = null;
		LatLng last = null;
		for (TrackingFile file : files) {
			try {
				// The file is read by its date, the same value it was sorted on.
				Tracking tracking = TrackingFileHelper.readTrackingFile(getActivity(), file.getDate());
				PolylineOptions line = new PolylineOptions().color(getResources().getColor(R.color.color_primary));
				for (TrackingPosition position : tracking.getTrack()) {
					// last moves with every position. After the loop it holds the final point of
					// the latest file that had any.
					last = new LatLng(position.getLat(), position.getLng());
					if (first == null) {
						first = last;
					}
					line.add(last);
					bounds.include(last);
				}
				map.addPolyline(line);
			} catch (Exception e) {
				// Any exception is caught, so a missing or unreadable file loses only its own line
				// and the others still draw.
				Logger.warn("No track in file %d", e, file.getDate());
			}
		}
		// first is set only once a position has been added, which also means bounds holds a point.
		// Building an empty LatLngBounds would throw.
		if (first != null) {
			map.addMarker(new MarkerOptions().position(first));
			// With a single position, both markers sit on the same spot.
			map.addMarker(new MarkerOptions().position(last));
			centerCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), PADDING));
		}
	}

	@Override
	protected String getTitle() {
		return getString(R.string.detail_activity_fragment_title);
	}
}
