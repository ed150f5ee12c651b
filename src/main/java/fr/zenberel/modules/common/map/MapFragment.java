/*
 * Base fragment that hosts a Google map in a child SupportMapFragment and adds buttons for the
 * user's location and the map type. The content view is kept and reused when the view is created
 * again, and the child map fragment is created in onActivityCreated only if none exists yet. Each
 * resume asks for the GoogleMap until it gets one, then runs onMapReady; since map then stays set,
 * that happens once. Camera moves go through centerCamera, which falls back to a move without
 * animation after the next layout when the map can't animate yet.
 */
package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.Logger;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

@EFragment
public abstract class MapFragment extends AbstractModuleFragment {

	@ViewById
	protected ViewGroup buttonsContainer;

	@SystemService
	protected LocationManager locationManager;

	protected GoogleMap map;

	protected SupportMapFragment mapFragment;

	private View contentView_;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Detach the previously created view so it can be reused
		if (contentView_ != null) {
			// The parent from the previous creation must drop the view before it can be returned
			// and attached again.
			ViewGroup viewGroup = (ViewGroup) contentView_.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(contentView_);
			}
		}

		// The superclass view is used when there is one, and the map layout is inflated only when
		// it returns null.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.map_fragment, container, false);
		}

		return contentView_;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getChildFragmentManager();

		// Initialises the Maps API so camera and bitmap factories work before the map itself has
		// been obtained.
		MapsInitializer.initialize(getActivity());

		// Looking it up first reuses a child fragment the FragmentManager restored, instead of
		// adding a second one.
		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.mapFragmentContainer);
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.mapFragmentContainer, mapFragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Detect if the map is already set/loaded
		if (map == null) {
			// Get the map from the map fragment
			map = mapFragment.getMap();

			// Check if we correctly got the map
			if (map != null) {
				// getMap can return null while the child map isn't ready; the next resume then
				// tries again.
				onMapReady();
			}
		}
	}

	/**
	 * animateCamera throws IllegalStateException when the map has no size yet, for example for a
	 * bounds update before layout; the same update is then applied without animation on the next
	 * global layout.
	 */
	public void centerCamera(final CameraUpdate cameraUpdate) {
		try {
			map.animateCamera(cameraUpdate);
		} catch (IllegalStateException e) {
			Logger.warn("Something went wrong while updating camera state");

			final View mapView = getView();
			if (mapView != null && mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					// removeOnGlobalLayoutListener is only available from Jelly Bean
					@SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself first so the move runs only once; the
						// removal method was renamed at Jelly Bean.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}

						map.moveCamera(cameraUpdate);
					}
				});
			}
		}
	}

	protected void onMapReady() {
		// Shows the location layer but hides its built-in button, since this fragment has its own
		// location button.
		map.setMyLocationEnabled(true);
		map.getUiSettings().setMyLocationButtonEnabled(false);

		// The buttons are shown only once a map has been obtained.
		buttonsContainer.setVisibility(View.VISIBLE);
	}

	@Click
	protected void mapModeToggleImageClicked() {
		// Toggles the map type: normal becomes terrain, and any other type, terrain included, goes
		// back to normal.
		int mapType = GoogleMap.MAP_TYPE_NORMAL;

		if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
			mapType = GoogleMap.MAP_TYPE_TERRAIN;
		}

		map.setMapType(mapType);
		onMapTypeChange(mapType);
	}

	@Click
	protected void userLocationImageClicked() {
		Location location = map.getMyLocation();
		if (location != null) {
			// Centres on the user at zoom level 10.
			centerCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 10.0f));
		} else if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.map_errorLocationNotFound, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Called when the map type changes
	 * 
	 * @param mapType
	 *            based on constants {@link GoogleMap#MAP_TYPE_NORMAL} or {@link GoogleMap#MAP_TYPE_TERRAIN}
	 */
	protected void onMapTypeChange(int mapType) {
	}

	public GoogleMap getMap() {
		return map;
	}

}
