/*
 * Binds each Phone to a list_item row. The localized name and description are shown or hidden
 * depending on whether they have text, the phone number is set as is, and a distance label is
 * computed from the device's last known location. Whenever a row gets a real distance, the adapter
 * reports that location to the registered LocationIsRetrievesListener, so the listener has to be
 * set before the first row is rendered.
 */
package fr.zenberel.modules.help.ui;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.model.LatLng;
import fr.zenberel.modules.help.core.model.Phone;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class HelpAdapter extends QuickAdapter<Phone> {
	
	@RootContext
	Context context;
	
	@Bean
	LocationManager locationManager;

	@Bean
	LanguageHelper languageHelper;

	/**
	 * Stays null until setLocationIsRetrievesListener is called, and getDistance dereferences it
	 * whenever a location is known.
	 */
	LocationIsRetrievesListener locationIsRetrievesListener;

	public interface LocationIsRetrievesListener {
		void onLocationRetrieves(Location location);
	}

	public HelpAdapter(Context context) {
		super(context, R.layout.list_item);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, Phone item) {
		String name = languageHelper.getValue(item.getName());
		if (StringUtils.hasLength(name)) {
			helper.setText(R.id.name, name);
			helper.getView(R.id.name).setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the name's space in the row layout even when there
			// is no name.
			helper.getView(R.id.name).setVisibility(View.INVISIBLE);
		}
		helper.setText(R.id.phone, item.getPhone());
		helper.setText(R.id.distance, getDistance(item));
		String description = languageHelper.getValue(item.getDescription());
		if (StringUtils.hasLength(description)) {
			helper.setText(R.id.description, description);
			helper.getView(R.id.description).setVisibility(View.VISIBLE);
		} else {
			// Views hidden here are made visible again in convert when a later item has text.
			helper.getView(R.id.description).setVisibility(View.INVISIBLE);
		}
	}

	public String getDistance(Phone item) {
		LatLng itemLocation = item.getPostion();
		String distance;

		// A coordinate of exactly 0 on either axis counts as no position, so an item lying on the
		// equator or the prime meridian also shows the no-location text.
		if ((locationManager.getLastKnownLocation() == null) || (itemLocation.getLat() == 0) || (itemLocation.getLng() == 0)) {
			distance = context.getString(R.string.module_help_no_location);
		} else {
			// Reported once per rendered row that gets a distance, not once per location change.
			locationIsRetrievesListener.onLocationRetrieves(locationManager.getLastKnownLocation());
			float mDistance = LocationUtils.distance(locationManager.getLastKnownLocation().getLatitude(), locationManager.getLastKnownLocation().getLongitude(), itemLocation.getLat(), itemLocation.getLng());
			// Builds the distance_label string, one space, then the result of
			// LocationUtils.formatDistance called with 2 as its last argument.
			distance = context.getString(R.string.distance_label) + " " + LocationUtils.formatDistance(context, mDistance, 2);
		}

		return distance;
	}

	public void setLocationIsRetrievesListener(LocationIsRetrievesListener locationIsRetrievesListener) {
		this.locationIsRetrievesListener = locationIsRetrievesListener;
	}

}
