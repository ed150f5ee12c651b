/*
 * Shows one ski station's detail screen: current conditions fetched from the web service, the
 * station's season challenges from the local database, and a toolbar action that marks or unmarks
 * the station as a favourite. Once views are bound, afterViews wires the challenge adapter and
 * starts two background loads. Each load hands its result to a UI-thread method that fills the
 * views. The station arrives as a fragment argument and is read by the title, both loads and the
 * menu. The challenges list is shared with the adapter and is only refilled in place, on the UI
 * thread.
 */
package fr.zenberel.skiplus.modules.stations.ui.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.modules.common.utils.FontUtils.FontType;
import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.stations.ui.adapter.ChallengeListAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Station;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.core.rest.DetailStation;
import fr.zenberel.skiplus.modules.tracking.core.rest.TrackingRestService;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_detail_station")
public class DetailStationFragment extends AbstractModuleFragment {

	/**
	 * Menu item id used both to find an existing favourites item and to recognise clicks on it.
	 */
	private static final int FAVORITES_ITEM_ID = 10;
	private static final String TAG = "DetailStationFragment";

	
	@FragmentArg
	Station station;

	@ViewById
	protected RelativeLayout downloadApplicationLayout;
	
	@ViewById
	protected ImageView stationImage; 

	@ViewById
	ImageView heightImageView;
	@ViewById
	TextView heightTempTextView;
	@ViewById
	ImageView lowImageView;
	@ViewById
	TextView lowTempTextView;
	@ViewById
	TextView heightSnowHeightTextView;
	@ViewById
	TextView lowSnowHeightTextView;
	@ViewById
	TextView freshSnowHeightTextView;
	@ViewById
	TextView freshSnowDateTextView;

	@ViewById
	HListView challengeList;

	@ViewById
	LinearLayout seasonChallengeLayout;
	
	@ViewById
	TextView skiLiftTextView;
	@ViewById
	TextView trackTextView;
 
	public static final String ID_STATION_ARG_KEY = "ID_STATION_ARG_KEY";
	
	/**
	 * Set in onPrepareOptionsMenu and reused by onOptionsItemSelected to swap the icon after a
	 * toggle.
	 */
	private MenuItem menuItem;
	private TrackingRestService trackingRestService;
	private ChallengeListAdapter adapter;
	/**
	 * Backing list handed to the adapter; its contents are replaced rather than the reference, so
	 * the adapter keeps reading the same list.
	 */
	private List<Challenge> challenges = new ArrayList<Challenge>();
	private String baseUrlImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base URL that is prefixed to the relative application image path returned in the station
		// detail.
		baseUrlImage = ConfigHelper.getInstance(getActivity()).getURLWebService();
		
		trackingRestService = new TrackingRestService(getActivity());
	}



	@AfterViews
	protected void afterViews() {
		// Kept hidden until refresh finds both an Android app id and an image path in the detail.
		downloadApplicationLayout.setVisibility(View.GONE);
		
		// A fragment can outlive its view, so the adapter is built only once and then reattached
		// to each new list view.
		if (adapter == null) {
			adapter = new ChallengeListAdapter(getActivity(), 
					R.layout.challenge_item, 
					challenges,
					this);
		}
		
		// 2 dp is converted to pixels and truncated, e.g. a density of 1.5 gives 3 px and a
		// density of 1.33 gives 2 px.
		challengeList.setDividerWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		
		challengeList.setAdapter(adapter);
	
		// Both loads run off the UI thread and finish independently, so either section may be
		// filled first.
		loadData();

		loadChallenges();
		
		FontUtils.applyFonts(FontType.FONT_1, 
				new TextView[] { 
					heightTempTextView,
					lowTempTextView,
					heightSnowHeightTextView,
					lowSnowHeightTextView,
					freshSnowHeightTextView,
					freshSnowDateTextView,
					skiLiftTextView,
					trackTextView
					} );
		

	}
	
	@Background
	protected void loadChallenges() {
		// This local list shadows the field, which is only touched later on the UI thread.
		List<Challenge> challenges = TrackingDBHelper.getInstance(getActivity()).getChallengeListByStation(station.getId());
		refreshChallengeList(challenges);
	}
	
	
	@UiThread
	protected void refreshChallengeList(List<Challenge> challenges) {
		// An empty result hides the section and leaves the earlier list contents as they were.
		if (challenges.size() > 0) {
			seasonChallengeLayout.setVisibility(View.VISIBLE);
			this.challenges.clear();
			this.challenges.addAll(challenges);
			adapter.notifyDataSetChanged();
		} else {
			seasonChallengeLayout.setVisibility(View.GONE);
		}
		
	}


	@Background
	protected void loadData() {
		try {
			// Network call; an IOException shows an error dialog, while any other exception leaves
			// this method and reaches the background task wrapper.
			DetailStation d = trackingRestService.getDetailStation(station.getId());
			
			refresh(d);
		} catch (IOException e) {
			// The dialog is skipped once the fragment is detached, because getString needs an
			// attached activity.
			if (getActivity() != null) {
				displayDialog(android.R.drawable.ic_dialog_alert, 
						getString(R.string.fragment_detail_station_network_error_title), 
						getString(R.string.weather_error_cantRetrieveData));
			}
		}
	}
	
	@UiThread
	protected void refresh(final DetailStation detailStation) {
		// Nothing to show once the fragment is detached.
		if (getActivity() == null) {
			return;
		}
		// The app banner needs both values: the id to build the store link and the image path for
		// the picture.
		if (detailStation.getAppIdAndroid()!= null && detailStation.getUrlImageApplication() != null) {
			downloadApplicationLayout.setVisibility(View.VISIBLE);
			SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage + detailStation.getUrlImageApplication(), stationImage, true, false);
			downloadApplicationLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Opens the store app by package id; if no activity handles that scheme,
						// the catch retries with the store's web page.
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + detailStation.getAppIdAndroid())));
					} catch (ActivityNotFoundException anfe) {
						getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + detailStation.getAppIdAndroid())));
					}
				}
			});
		} else {
			downloadApplicationLayout.setVisibility(View.GONE);
		}

		// Only codes 100 to 117 are mapped to a drawable named "meteo_small_" plus the code, e.g.
		// 105 resolves "meteo_small_105"; a null or out-of-range code leaves the current image.
		if (detailStation.getEtatCielAltitude() != null && 100 <= detailStation.getEtatCielAltitude() && detailStation.getEtatCielAltitude() <=117) {
			heightImageView.setImageResource(getActivity().getResources().getIdentifier("meteo_small_" + detailStation.getEtatCielAltitude(), "drawable", getActivity().getPackageName()));
		}

		// Each value below is written only when non-null, so a missing value keeps whatever the
		// view already shows.
		if (detailStation.getTempAltitude() != null) {
			heightTempTextView.setText(detailStation.getTempAltitude() + "°");
		}

		if (detailStation.getEtatCielStation() != null && 100 <= detailStation.getEtatCielStation() && detailStation.getEtatCielStation() <=117) {
			lowImageView.setImageResource(getActivity().getResources().getIdentifier("meteo_small_" + detailStation.getEtatCielStation(), "drawable", getActivity().getPackageName()));
		}

		if (detailStation.getTempStation() != null) {
			lowTempTextView.setText(detailStation.getTempStation() + "°");
		}

		if (detailStation.getHauteurNeigeAltitude() != null) {
			// Snow heights are shown as the raw number followed by " cm", e.g. 120 becomes "120
			// cm".
			String snowHeight = detailStation.getHauteurNeigeAltitude() + " cm";
			heightSnowHeightTextView.setText(snowHeight);
		}

		if (detailStation.getHauteurNeigeStation() != null) {
			String snowHeight = detailStation.getHauteurNeigeStation() + " cm";
			lowSnowHeightTextView.setText(snowHeight);
		}

		if (detailStation.getHauteurNeigeFraiche() != null) {
			String snowHeight = detailStation.getHauteurNeigeFraiche() + " cm";
			freshSnowHeightTextView.setText(snowHeight);
		}

		// Shown as open/total, e.g. 12 open of 20 gives "12/20".
		if (detailStation.getNbRemonteesTotal() != null) {
			skiLiftTextView.setText(detailStation.getNbRemonteesOuvertes() + "/"
					+ detailStation.getNbRemonteesTotal());
		}

		if (detailStation.getNbPistesTotal() != null) {
			trackTextView.setText(detailStation.getNbPistesOuvertes() + "/"
					+ detailStation.getNbPistesTotal());
		}

	}
	
	@Override
	protected String getTitle() {
		return station.getName();
	} 
	
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        // The item is looked up first so that repeated menu preparation adds it only once.
        menuItem = menu.findItem(FAVORITES_ITEM_ID);
        // On Ice Cream Sandwich and later the item is pinned as an always-visible action; earlier
        // releases only add it to the menu.
        if (menuItem == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Add the favorites menu item
        	menuItem = menu.add(0, FAVORITES_ITEM_ID, 100, "Favoris").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (menuItem == null) {
        	menuItem = menu.add(0, FAVORITES_ITEM_ID, 100, "Favoris");
        }
        // The icon mirrors the station's favourite flag each time the menu is prepared.
        if (station.isFavorite()) {
        	menuItem.setIcon(R.drawable.favoris_selected);
        } else {
        	menuItem.setIcon(R.drawable.favoris);
        }
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "Click on " + item.getTitle());
		boolean consumed = false;
		int itemId = item.getItemId();

		if (itemId == FAVORITES_ITEM_ID) {
			// Flips the flag on the station object, persists it, then sets the icon from the new
			// value.
			station.setFavorite(!station.isFavorite());
			
			TrackingDBHelper.getInstance(getActivity()).updateStation(station);
			
			if (station.isFavorite()) {
	        	menuItem.setIcon(R.drawable.favoris_selected);
	        } else {
	        	menuItem.setIcon(R.drawable.favoris);
	        }
			
			consumed = true;

		} else {
			// Any other item is left to the base fragment's handling.
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}
	
	@UiThread
	protected void displayDialog(int icon, String title, String description) {
		// show() runs before the lookups below, so the dialog's title views exist when they are
		// searched for.
		AlertDialog dialog = new AlertDialog
				   .Builder(getActivity())
				   .setIcon(icon)
				   .setTitle(title)
				   .setMessage(description)
				   .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				   .show();
		
		
		/// Le titre de la boite de dialog
	    int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		// The title divider and title text are looked up by framework resource name; when a view
		// is not found, the null checks skip recolouring it.
		View divider = dialog.findViewById(dividerId);
		if (divider != null) {
			divider.setBackgroundColor(getResources().getColor(R.color.color_primary));
		}

	    //title text color
	    int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
		// The title text gets the same primary colour as the divider.
		TextView tv = (TextView) dialog.findViewById(textViewId);
		if (tv != null) {
			tv.setTextColor(getResources().getColor(R.color.color_primary));
		}
	}

}
