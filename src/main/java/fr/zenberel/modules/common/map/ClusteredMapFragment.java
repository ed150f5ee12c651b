/*
 * Adds marker clustering to the base map fragment. Once the map is ready it creates a
 * ClusterManager, installs the renderer a subclass builds, and registers itself for cluster and
 * item clicks. The map's camera, info-window and marker listeners point at the manager only
 * between onResume and onPause. setPoints replaces all items, reclusters, and fits the camera
 * around the points and, when it is known, the user's location. A cluster click zooms the camera
 * to that cluster's items.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.ClusterRenderer;

import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class ClusteredMapFragment<E extends ClusterItem> extends MapFragment implements ClusterManager.OnClusterClickListener<E>, ClusterManager.OnClusterItemClickListener<E> {

	/**
	 * Null until onMapReady runs; setPoints relies on it being set.
	 */
	protected ClusterManager<E> clusterManager;

	@Override
	protected void onMapReady() {
		super.onMapReady();

		clusterManager = new ClusterManager<E>(getActivity(), map);
		// The renderer is built after the manager because it receives that manager.
		clusterManager.setRenderer(buildClusterRenderer(getActivity(), clusterManager));

		clusterManager.setOnClusterClickListener(this);
		clusterManager.setOnClusterItemClickListener(this);
	}

	/**
	 * Builds the renderer of the map clusters, implementation of which is specific for each type of module
	 * 
	 * @param context
	 *            the context used to build the renderer
	 * @param clusterManager
	 *            the manager the returned renderer is set on
	 */
	public abstract ClusterRenderer<E> buildClusterRenderer(Context context, ClusterManager<E> clusterManager);

	@Override
	public void onResume() {
		super.onResume();

		// On the first resume super.onResume has already obtained the map and run onMapReady, so
		// the manager exists when these listeners are set.
		if (map != null) {
			map.setOnCameraChangeListener(clusterManager);
			map.setOnInfoWindowClickListener(clusterManager);
			map.setOnMarkerClickListener(clusterManager);
		}
	}

	@Override
	public void onPause() {
		// Detached before super.onPause so the paused map stops forwarding camera and marker
		// events to the manager.
		if (map != null) {
			map.setOnCameraChangeListener(null);
			map.setOnInfoWindowClickListener(null);
			map.setOnMarkerClickListener(null);
		}

		super.onPause();
	}

	@Override
	public boolean onClusterClick(Cluster<E> cluster) {
		Collection<E> items = cluster.getItems();
		centerCamera(items);

		// Returning true consumes the click, so the default marker handling doesn't run.
		return true;
	}

	@Override
	public boolean onClusterItemClick(E e) {
		// Returning false lets the map's default marker click handling run.
		return false;
	}

	/**
	 * Builds the smallest box holding every item position and extra point;
	 * LatLngBounds.Builder.build throws when nothing was included.
	 */
	protected LatLngBounds getLatLngBounds(Collection<E> items, LatLng... extraPoints) {
		LatLngBounds.Builder latLngBounds = new LatLngBounds.Builder();
		for (E item : items) {
			latLngBounds.include(item.getPosition());
		}
		for (LatLng extraPoint : extraPoints) {
			latLngBounds.include(extraPoint);
		}

		return latLngBounds.build();
	}

	public void centerCamera(Collection<E> items, LatLng... extraPoints) {
		// 80 is the padding in pixels kept between the bounds and the map edges.
		centerCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(items, extraPoints), 80));
	}

	public void setPoints(final List<E> points) {
		clusterManager.clearItems();
		clusterManager.addItems(points);
		clusterManager.cluster();

		Location myLocation = map.getMyLocation();
		// With a known location the bounds also include the user, so even an empty list centres on
		// them; with no location and no points the camera is left where it is.
		if (myLocation != null) {
			LatLng userLatLng = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
			centerCamera(points, userLatLng);
		} else if (!points.isEmpty()) {
			centerCamera(points);
		}
	}

}
