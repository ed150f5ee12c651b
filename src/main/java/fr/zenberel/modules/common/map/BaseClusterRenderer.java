/*
 * Draws cluster markers on a Google map as a bitmap made from one inflated layout that holds an
 * image and a count. The constructor inflates that layout once and hands it to an IconGenerator.
 * Before each cluster marker is drawn, the image and text views are updated in place and captured
 * into a bitmap. Subclasses can supply an image for each cluster by overriding buildClusterIcon;
 * otherwise a fixed drawable is shown.
 */
package fr.zenberel.modules.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.BitmapUtils;

public class BaseClusterRenderer<E extends ClusterItem> extends DefaultClusterRenderer<E> {

	/**
	 * Kept so subclasses can reach the same context, map and manager that were given to the super
	 * constructor.
	 */
	protected Context context;
	protected GoogleMap map;
	protected ClusterManager<E> clusterManager;

	/**
	 * Views inside the single shared layout; every cluster overwrites them, so their contents only
	 * matter until makeIcon has run.
	 */
	protected ImageView clusterIconImage;
	protected TextView clusterTitleText;
	protected IconGenerator clusterIconGenerator;

	public BaseClusterRenderer(Context context, GoogleMap map, ClusterManager<E> clusterManager) {
		super(context, map, clusterManager);

		this.context = context;
		this.map = map;
		this.clusterManager = clusterManager;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View markerLayout = layoutInflater.inflate(R.layout.map_marker_cluster, null);

		clusterIconImage = (ImageView) markerLayout.findViewById(R.id.iconImage);
		clusterTitleText = (TextView) markerLayout.findViewById(R.id.titleText);

		clusterIconGenerator = new IconGenerator(context.getApplicationContext());
		// An empty ColorDrawable replaces the generator's default background, so only the inflated
		// layout shows in the bitmap.
		clusterIconGenerator.setBackground(new ColorDrawable());
		clusterIconGenerator.setContentView(markerLayout);
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<E> cluster, MarkerOptions markerOptions) {
		super.onBeforeClusterRendered(cluster, markerOptions);

		Bitmap clusterIcon = buildClusterIcon(cluster);
		// Null means no custom image, and the fixed cluster drawable is used instead.
		if (clusterIcon != null) {
			clusterIconImage.setImageBitmap(clusterIcon);
		} else {
			clusterIconImage.setImageResource(R.drawable.map_marker_cluster_icon);
		}

		// The text is the item count, so a cluster of 12 items shows "12".
		clusterTitleText.setText(String.valueOf(cluster.getSize()));

		// Captures the layout with the values set just above, so it must come after both setters.
		Bitmap icon = clusterIconGenerator.makeIcon();
		BitmapUtils.recycleQuietly(clusterIcon);

		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
		// Centres the bitmap on the cluster position instead of placing its bottom edge there.
		markerOptions.anchor(0.5f, 0.5f);

		BitmapUtils.recycleQuietly(icon);
	}

	/**
	 * Returns null by default, which selects the fixed drawable; an override's bitmap is passed to
	 * recycleQuietly once the marker bitmap has been made.
	 */
	protected Bitmap buildClusterIcon(Cluster<E> cluster) {
		return null;
	}

}
