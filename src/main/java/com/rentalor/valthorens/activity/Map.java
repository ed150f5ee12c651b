/*
 * The intent decides what the screen starts on. After that, filter taps and GPS fixes update the
 * public fields itemSelection, cuPoint and slopeSelected, then ask the MapView to redraw through
 * forceToDraw. onCreate creates the MapView, adds the filter buttons and loads the shared slope
 * data if it is empty. It then picks what to highlight: a slope by id, the saved itinerary as one
 * slope, or a friend's position as the centre. selectItem reads the chosen filter's feed on a
 * worker thread. toMap converts latitude and longitude into map fractions, and onResume and
 * onPause start and stop the GPS listener.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentalor.valthorens.FriendData;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.config.AppConfigMap;
import com.rentalor.valthorens.map.GPSPoint;
import com.rentalor.valthorens.map.MapView;
import com.rentalor.valthorens.map.Slope;
import com.rentalor.valthorens.map.SubSlope;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccess;

import java.util.ArrayList;
import java.util.List;

/**
 * Piste map screen: the tiled MapView, one filter button per AppConfigMap.MAP_ICONS entry (slope
 * states or the icons of one kind), the user's GPS position, and the slope or itinerary that the
 * caller asks for.
 * Extras: com.rentalor.valthorens.target ("domaine", "myitineraire" or "pinfriend/<index>"),
 * initX and initY (centre, fractions of the map), slopeId; "myitineraire" draws the saved day's
 * subpaths (WebAccess.mySubpathsToDraw).
 */
public class Map extends RentalorActivity {

	/**
	 * Prefix of every extra key read here, e.g. EXTRA + "initX".
	 */
	private static final String EXTRA = "com.rentalor.valthorens.";

	public MapView mapView;
	/**
	 * Index in AppConfigMap.MAP_ICONS of the shown filter, -1 for none.
	 */
	public int itemSelection = -1;
	/**
	 * The user's position in map fractions from the last GPS fix. It is null before the first fix
	 * and when a fix falls outside the box of the slope file's GPS points.
	 */
	public GPSPoint cuPoint = null;
	/**
	 * Set in onCreate, from slopeId or from the saved itinerary, and left null for the other
	 * targets.
	 */
	public Slope slopeSelected = null;
	public boolean areButtonsVisible = true;
	/**
	 * Shared between selectItem and its worker's UI callback, which dismisses it.
	 */
	public ProgressDialog pd = null;
	public int orientation;

	private View buttonsBar;
	private LocationManager locationManager;
	private LocationListener gpsListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		orientation = getResources().getConfiguration().orientation;
		String target = getIntent().getStringExtra(EXTRA + "target");
		// With no target extra the whole domain is shown, and the pinfriend and itinerary branches
		// below are skipped.
		if (target == null) {
			target = "domaine";
		}
		mapView = new MapView(this, null, target);
		// getDoubleExtra gives 0 when an extra is absent, so a caller that sends neither value
		// starts at 0,0. A friend's pin overrides these values further down.
		mapView.initX = (float) getIntent().getDoubleExtra(EXTRA + "initX", 0);
		mapView.initY = (float) getIntent().getDoubleExtra(EXTRA + "initY", 0);
		((FrameLayout) findViewById(R.id.mapcontainerid)).addView(mapView, 0, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initHomeButton(R.id.homebuttonmapid);
		initSecoursButton(R.id.callbuttonmapid);
		skpCheckActivityReturn = true;

		buttonsBar = findViewById(R.id.mapfiltersid);
		LinearLayout buttons = (LinearLayout) findViewById(R.id.mapbuttonsid);
		// Button i is tied to filter i through the final copy index, which the listener captures.
		// Buttons appear in MAP_ICONS order.
		for (int i = 0; i < AppConfigMap.MAP_ICONS.length; i++) {
			final int index = i;
			Button b = new Button(this);
			b.setBackgroundResource(AppConfigMap.MAP_ICONS[i].iconCoverId);
			b.setText(AppConfigMap.MAP_ICONS[i].libCoverId);
			b.setTextSize(10);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					selectItem(index);
				}
			});
			buttons.addView(b);
		}

		// the slope file also holds the GPS points that positions are placed by (toMap); a friend's
		// pin can open the map before the piste map button has read it
		if (WebAccess.slopes.getSlopesSize() == 0) {
			WebAccess.parseXmlSlope(this);
		}
		// slopeId wins over the target. If several slopes share the id, the last one wins, since
		// the loop goes on after a match.
		String slopeId = getIntent().getStringExtra(EXTRA + "slopeId");
		if (slopeId != null) {
			for (Slope slope : WebAccess.slopes.getSlopes()) {
				if (slopeId.equals(slope.getId())) {
					slopeSelected = slope;
				}
			}
		} else if (target.equals("myitineraire")) {
			// This is null when no listed sub-path exists or the first one has no points; no slope
			// is then highlighted.
			slopeSelected = subPathsAsSlope(WebAccess.mySubpathsToDraw);
		} else if (target.startsWith("pinfriend/")) {
			// The text after the slash must be a valid index into WebAccess.localizedFriends, and
			// the friend's coordinates must parse as doubles. Otherwise onCreate throws.
			FriendData friend = WebAccess.localizedFriends.get(Integer.parseInt(target.split("/")[1]));
			GPSPoint p = toMap(Double.parseDouble(friend.latitude), Double.parseDouble(friend.longitude));
			// A friend outside the mapped box leaves both the centre from the extras and the
			// shared friendX and friendY unchanged.
			if (p != null) {
				WebAccess.friendX = (float) p.locationX;
				WebAccess.friendY = (float) p.locationY;
				mapView.initX = WebAccess.friendX;
				mapView.initY = WebAccess.friendY;
			}
		}
	}

	/**
	 * Shows filter i, or hides it when it is already shown. Slope states (type 0) come from the
	 * SkiData feed, the other kinds from the icon feed; the map is redrawn once they are in.
	 */
	public void selectItem(final int i) {
		// Tapping the shown filter again clears it without a fetch.
		if (itemSelection == i) {
			itemSelection = -1;
			mapView.forceToDraw();
			return;
		}
		itemSelection = i;
		// old icons must not answer taps under the new filter
		WebAccess.iconData.clear();
		pd = ProgressDialog.show(this, getString(R.string.pleasewait), getString(R.string.whileweprocess), true, true);
		// The feed is read off the UI thread, and the dialog and redraw go back through
		// runOnUiThread. The icon fetch receives i as the MAP_ICONS index.
		new Thread() {
			public void run() {
				if (AppConfigMap.MAP_ICONS[i].type == 0) {
					WebAccess.parseXmlSlopeStates();
				} else {
					WebAccess.fetchIconDataForResortAndIdInContext(i, Map.this);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						mapView.forceToDraw();
					}
				});
			}
		}.start();
	}

	/**
	 * One slope made of the sub-paths whose ids are listed in ids ("12/15/"), drawn as the
	 * selected slope.
	 */
	private Slope subPathsAsSlope(String ids) {
		// Sub-paths are collected in slope file order, not in the order of ids.
		List<SubSlope> subs = new ArrayList<SubSlope>();
		for (Slope slope : WebAccess.slopes.getSlopes()) {
			for (SubSlope sub : slope.getListSubSlope()) {
				// With ids "12/15/" the text searched is "/12/15/". Sub-path 12 matches "/12/".
				// Sub-path 5 gives "/5/" and does not match, even though "15" contains it.
				if (("/" + ids).contains("/" + sub.getId() + "/")) {
					subs.add(sub);
				}
			}
		}
		if (subs.isEmpty() || subs.get(0).getListPoint().isEmpty()) {
			return null;
		}
		// statusPos comes from the first point of the first sub-path. For example, x 500 on a
		// WIDTH_100 of 2000 gives 0.25 before the comma.
		Slope slope = new Slope();
		slope.setId(ids);
		slope.setColor(1);
		slope.setListSubSlope(subs);
		// points are in full-size map pixels, statusPos in fractions
		slope.setStatusPos(subs.get(0).getPoint(0).x / (float) AppConfigMap.WIDTH_100 + ","
				+ subs.get(0).getPoint(0).y / (float) AppConfigMap.HEIGHT_100);
		return slope;
	}

	/**
	 * Converts a GPS position into map fractions by linear interpolation between the extreme GPS
	 * points of the slope file; null outside them or when the file gives fewer than two.
	 */
	public static GPSPoint toMap(double latitude, double longitude) {
		// Both stay null until the first GPS point. That is how an empty slope file reaches the
		// null return.
		GPSPoint min = null, max = null;
		for (Slope slope : WebAccess.slopes.getSlopes()) {
			for (SubSlope sub : slope.getListSubSlope()) {
				for (GPSPoint g : sub.getListGps()) {
					if (min == null) {
						// These are copies, because min and max are changed in place below and
						// must not alter the slope file's points.
						min = new GPSPoint(g.latitude, g.longitude, g.locationX, g.locationY);
						max = new GPSPoint(g.latitude, g.longitude, g.locationX, g.locationY);
					}
					// Each extreme keeps the map coordinate of the point that set it, X with
					// longitude and Y with latitude. min and max are therefore two independent
					// bounds rather than real points.
					if (g.longitude < min.longitude) { min.longitude = g.longitude; min.locationX = g.locationX; }
					if (g.longitude > max.longitude) { max.longitude = g.longitude; max.locationX = g.locationX; }
					if (g.latitude < min.latitude) { min.latitude = g.latitude; min.locationY = g.locationY; }
					if (g.latitude > max.latitude) { max.latitude = g.latitude; max.locationY = g.locationY; }
				}
			}
		}
		// Equal extremes, for example a single GPS point, would give a zero divisor below.
		// Positions outside the box are not extrapolated.
		if (min == null || max.longitude == min.longitude || max.latitude == min.latitude
				|| longitude < min.longitude || longitude > max.longitude
				|| latitude < min.latitude || latitude > max.latitude) {
			return null;
		}
		// For min 6.50 at x 0.1, max 6.60 at x 0.9 and longitude 6.55: 0.1 + 0.5 * 0.8 = 0.5. When
		// latitude grows upwards, max.locationY is below min.locationY, and the negative span
		// still interpolates correctly.
		double x = min.locationX + (longitude - min.longitude) / (max.longitude - min.longitude) * (max.locationX - min.locationX);
		double y = min.locationY + (latitude - min.latitude) / (max.latitude - min.latitude) * (max.locationY - min.locationY);
		return new GPSPoint(latitude, longitude, x, y);
	}

	/**
	 * INVISIBLE keeps the bar's room in the layout, so the map is not resized. areButtonsVisible
	 * mirrors the state for callers.
	 */
	public void hideButtons() {
		buttonsBar.setVisibility(View.INVISIBLE);
		areButtonsVisible = false;
	}

	public void showButtons() {
		buttonsBar.setVisibility(View.VISIBLE);
		areButtonsVisible = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new listener is created on each resume, and onPause removes that same one, so fixes
		// only arrive while the screen is in front.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		gpsListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				cuPoint = toMap(location.getLatitude(), location.getLongitude());
				mapView.forceToDraw();
			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		// A minimum time and distance of 0 ask for every GPS fix. The app needs the fine location
		// permission for this call.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		locationManager.removeUpdates(gpsListener);
	}
}
