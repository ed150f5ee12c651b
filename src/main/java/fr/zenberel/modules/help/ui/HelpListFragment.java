package fr.zenberel.modules.help.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.LocationSource;

import fr.zenberel.modules.common.LocalizedString;
import fr.zenberel.modules.common.location.LocationManager;
import fr.zenberel.modules.common.ui.BaseListFragment;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.LocationUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.help.R;
import fr.zenberel.modules.help.core.HelpManager;
import fr.zenberel.modules.help.core.model.Phone;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;

/**
 * Lists help phone numbers, shows the user's coordinates in a header and calls a number on item
 * click.
 */
@EFragment
public class HelpListFragment extends BaseListFragment<Phone> implements LocationSource.OnLocationChangedListener, HelpAdapter.LocationIsRetrievesListener {

	// list of phones
	@FragmentArg
	ArrayList<Phone> phones;
	// description of the module
	@FragmentArg
	LocalizedString description;

	@Bean
	HelpManager manager;
	
	@Bean
	LocationManager locationManager;
		
	@Bean
	HelpAdapter adapter;
	
	//View used for the header on ListView
	View header;
	//View used for the footer on ListView
	View footer;
	//Inflater used for the header and footer views
	LayoutInflater inflater; 
	//TextView used for display the latitude
	TextView latitude;
	//TextView used for display the longitude
	TextView longitude;

	@AfterViews
	void afterViews() {
		// sourceId comes from the fragment arguments and must be injected before this runs.
		manager.setSourceId(sourceId);
		//Initialize the location client when no location is known yet
		if(locationManager.getLastKnownLocation()==null){
			locationManager.connectLocationClient();	
		}
		// Inflater is taken before header and footer are built, since both depend on it.
		inflater = getLayoutInflater(null);

		//Inflate header and footer
		header = inflater.inflate(R.layout.header, null);
		footer = inflater.inflate(R.layout.footer, null);
		//Set text
		TextView text = (TextView) footer.findViewById(R.id.footerText);
		if(description!=null){
			text.setText(languageHelper.getValue(description));
		}

		// These views may be absent from the header layout, so later code checks them for null.
		latitude=(TextView)header.findViewById(R.id.latitude);
		longitude=(TextView)header.findViewById(R.id.longitude);
		updateHeader(latitude, longitude);
		listView.addHeaderView(header);
		listView.addFooterView(footer);
		//Give the list view's adapter to rebuild all views of the list
		adapter.setLocationIsRetrievesListener(this);
		listView.setAdapter(adapter);
		// Phones come only from the fragment arguments; a missing argument leaves phones null and
		// refreshList then fails.
		refreshList(phones);
		//No location known yet: ask the user to turn the GPS on
		if (locationManager.getLastKnownLocation() == null && longitude!=null && !getString(R.string.module_help_no_location).equals(longitude.getText())) {
			changeGPSStateFromUser();
		}
	}
	
	@ItemClick
	@Override
	protected void listViewItemClicked(Phone item) {
		if (item != null) {
			// The user's phone number is read here but only passed along; the call itself uses the
			// item's number.
			sendPosition(item, DeviceUtils.getUserPhone(getActivity()));
		}
	}

	/**
	 * Runs off the UI thread while still using getActivity to start the phone call.
	 */
	@Background
	void sendPosition(Phone item, String userPhone) {
		analyticsHelper.event("Secours appel", "click");
		IntentUtils.launchPhone(getActivity(), item.getPhone());
	}

	@Override
	protected Object onRefreshStarted() {
		// Pull-to-refresh yields no data; the list is built only from the arguments.
		return null;
	}

	@Override
	protected String getTitle() {
		// If the title is overided by the parent module, display parent module title
		// else, display default title
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : getString(R.string.module_help_action_bar_title);
	}
	// Method that update the location of the user 
	@Override
	public void onLocationChanged(Location location) {
		// The new location is ignored; the header is refreshed from the last known location
		// instead.
		updateHeader(latitude, longitude);
	}

	/**
	 * Distances are set only when a location is known; otherwise each phone keeps its old value
	 * before manager sorts the list.
	 */
	@UiThread
	void refreshList(List<Phone> phones) {
		Location userLocation = locationManager.getLastKnownLocation();
		if (userLocation != null) {
			for (Phone p : phones) {
				p.setDistance(LocationUtils.distance(userLocation.getLatitude(), userLocation.getLongitude(), p.getPostion().getLat(), p.getPostion().getLng()));
			}
		}
		// This list  will have the ordered phones  
		List<Phone> list = manager.sortList(phones);
		// Clear then addAll replaces every row, which triggers getDistance again for each phone.
		adapter.clear();
		adapter.addAll(list);
	}

	/**
	 * When no location is known, both texts are left as they are.
	 */
	void updateHeader(TextView latitude, TextView longitude) {
		//If a location is known, display it in the header
		if(locationManager.getLastKnownLocation()!=null){
			if(longitude!=null)
				longitude.setText(String.valueOf(locationManager.getLastKnownLocation().getLongitude()));
			if (latitude!=null)
				latitude.setText(String.valueOf(locationManager.getLastKnownLocation().getLatitude()));
		}
	}

//	Alert dialog that asks the user if he wants to turn his GPS on.
	@UiThread
	void changeGPSStateFromUser(){
		AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.would_you_want_set_on_gps_request_label))
		.setPositiveButton(getString(R.string.yes_label), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//turn GPS if the user wants to
				DeviceUtils.turnGPSOn(getActivity());
				// Loading is switched on and off in the same call, so no progress is seen while
				// the client connects.
				setLoadingState(true);
				locationManager.connectLocationClient();
				//remove the progress view 
				setLoadingState(false);
				//Display the location coordinates of the user
				updateHeader(latitude, longitude);	
			}
		});
		builder.setNegativeButton(getString(R.string.no_label),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The user refuses to turn his GPS on
			}
		});
		// create's result is unused; show builds and shows its own dialog.
		builder.create();
		builder.show();
	}

	/**
	 * Called from the adapter for each bound row, so notifyDataSetChanged rebinds every row each
	 * time.
	 */
	@Override
	public void onLocationRetrieves(Location location) {
		//Set texte for view used for location
		if (latitude != null) {
			latitude.setText(String.valueOf(location.getLatitude()));
		}
		if (longitude != null) {
			longitude.setText(String.valueOf(location.getLongitude()));
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		analyticsHelper.pageViewed("Secours listing numéros");
	}

}
