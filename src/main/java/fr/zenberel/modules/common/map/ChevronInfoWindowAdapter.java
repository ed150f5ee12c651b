/*
 * Supplies the inner content of marker info windows from an inflated layout that shows the
 * marker's title and snippet. Returning null from getInfoWindow keeps the default window frame,
 * and getInfoContents fills it, hiding each text view whose value fails StringUtils.hasLength.
 */
package fr.zenberel.modules.common.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ChevronInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	@RootContext
	Context context;

	private LayoutInflater inflater;

	/**
	 * The root context is only injected after construction, so the inflater is built here instead
	 * of in a field initializer.
	 */
	@AfterInject
	void init() {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Null keeps the map's default info window frame, and the Maps API then asks
		// getInfoContents for the inner view.
		return null;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getInfoContents(Marker marker) {
		// A fresh view is inflated on each call, so a view hidden for one marker never stays
		// hidden for the next.
		View v = inflater.inflate(R.layout.map_info_chevron_layout, null);

		TextView titleView = (TextView) v.findViewById(R.id.titleView);
		TextView contentView = (TextView) v.findViewById(R.id.contentView);

		if (StringUtils.hasLength(marker.getTitle())) {
			titleView.setText(marker.getTitle());
		} else {
			// GONE collapses the title so it takes no space in the window.
			titleView.setVisibility(View.GONE);
		}

		if (StringUtils.hasLength(marker.getSnippet())) {
			contentView.setText(marker.getSnippet());
		} else {
			contentView.setVisibility(View.GONE);
		}

		return v;
	}

}
