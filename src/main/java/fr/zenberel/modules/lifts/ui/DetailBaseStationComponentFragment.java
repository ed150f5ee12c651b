/*
 * Shows the detail screen for one BaseStationComponent, a lift or a way, received as a fragment
 * argument. Once the views are bound, afterViews fills in the name, the state label and colours,
 * the left and right pictograms, the message banner, the detail list and the domain's update date.
 * It then calls parseData, which loads path node items for the component's name off the UI thread.
 * If any items are found, invalidateMenu rebuilds the options menu, and onCreateOptionsMenu gives
 * the map switch item an image icon. Choosing that item opens LiftMapFragment with those items and
 * mapData.
 */
package fr.zenberel.modules.lifts.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.pojo.MapData;
import fr.zenberel.modules.common.pojo.MapPathNodeItem;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.xmlparser.PLRParser;
import fr.zenberel.modules.lifts.R;
import fr.zenberel.modules.lifts.core.LiftsManager;
import fr.zenberel.modules.lifts.core.LiftsUtils;
import fr.zenberel.modules.lifts.core.model.BaseStationComponent;
import fr.zenberel.modules.lifts.core.model.DetailListItem;
import fr.zenberel.modules.lifts.core.model.Domain;
import fr.zenberel.modules.lifts.core.model.Lift;
import fr.zenberel.modules.lifts.core.model.LiftType;
import fr.zenberel.modules.lifts.core.model.Way;
import fr.zenberel.modules.lifts.core.model.WayLevel;
import fr.zenberel.modules.lifts.core.model.WayState;
import fr.zenberel.modules.lifts.core.model.WayType;
import fr.zenberel.modules.lifts.ui.adapter.DetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "detail_base_station_component")
@OptionsMenu(resName = "detail_component_menu")
public class DetailBaseStationComponentFragment extends AbstractModuleFragment {

	@Bean
	LiftsManager liftsManager;
	
	@Bean
	DateHelper dateHelper;
	
	@Bean
	DetailAdapter adapter;
	
	/**
	 * Read from the "tiledMapArgs" argument and only passed on to the map fragment.
	 */
	@FragmentArg("tiledMapArgs") MapData mapData;
	
	@FragmentArg BaseStationComponent component;
	
	@ViewById TextView name;
	@ViewById ListView list;
	@ViewById TextView infoDetailRight;
	@ViewById TextView update;
	@ViewById ImageView dameuse;
	@ViewById TextView info;
	@ViewById ImageView picto_left;
	@ViewById ImageView picto_right;
	@ViewById RelativeLayout message;

	/**
	 * Null until parseData has run. It is written on a background thread and read by the menu
	 * callbacks on the UI thread.
	 */
	private ArrayList<MapPathNodeItem> items;
	
	
	@AfterViews
	void afterViews() {

		Resources r = getResources();
		Domain d = liftsManager.getDomain();

		name.setText(component.getNom());
		// The state may be null; the right pictogram and label then keep their layout defaults,
		// but etat is still used for the colour chosen further down.
		WayState etat = component.getEtat();
		if (etat != null) {
			picto_right.setImageResource(etat.getIconRightSlopeRes());
			infoDetailRight.setText(r.getString(etat.getStateLabelRes()));
			// The final text colour is set again further down, from isOpen and the state.
			infoDetailRight.setTextColor(r.getColor(etat.getStateColorRes()));
		}

		// The banner is hidden when getMsg has no length according to StringUtils.hasLength;
		// otherwise its text is the message.
		if (!StringUtils.hasLength(component.getMsg())) {
			message.setVisibility(View.GONE);
		} else {
			info.setText(component.getMsg());
		}

		if (component instanceof Lift) {
			picto_left.setBackgroundColor(Color.GRAY);
			Lift l = LiftsUtils.getInstanceOfLift(d, component);
			LiftType t = l.getType();
			if (t != null) {
				picto_left.setImageResource(t.getIconRes());
			}
		} else if (component instanceof Way) {
			
			Way w = LiftsUtils.getInstanceOfWay(d, component);
			if (w != null) {
				WayLevel niveau = w.getNiveau();
				WayState state = w.getEtat();
				WayType t = w.getType();

				// Out-of-season states force a grey background whatever the level; otherwise the
				// level picks the background, EMPTY gives grey, and a null level leaves the
				// background unchanged.
				if (state == WayState.OUT_OF_WORKING_PERIOD || state == WayState.OUT_OF_PERIOD) {
					picto_left.setBackgroundResource(R.drawable.plr_bckgrd_picto_gris);
				} else if (niveau != null) {
					if (niveau == WayLevel.EMPTY) {
						picto_left.setBackgroundResource(R.drawable.plr_bckgrd_picto_gris);
					} else {
						picto_left.setBackgroundResource(niveau.getIconLeftRes());
					}
				}

				// Non-US ways show the piste icon unless the level is EMPTY, which shows the
				// pedestrian icon; a null level is not EMPTY, so it also gets the piste icon.
				// US-style ways use the level icon, and only when the level is set and not EMPTY.
				if (!w.isUSStyle() && niveau != WayLevel.EMPTY) {
					picto_left.setImageResource(R.drawable.plr_pictos_piste);
				} else if (!w.isUSStyle()) {
					picto_left.setImageResource(R.drawable.plr_picto_pieton);
				} else if (niveau != null && niveau != WayLevel.EMPTY) {
					picto_left.setImageResource(niveau.getIconLeftRes());
				}

				// Type-specific icons run last and replace any icon chosen above; PIETON also
				// replaces the background with blue.
				if (t == WayType.PIETON) {
					picto_left.setImageResource(R.drawable.plr_way_pietons);
					picto_left.setBackgroundResource(R.drawable.plr_bckgrd_picto_bleu);
				} else if (t == WayType.SKI_DE_FOND) {
					picto_left.setImageResource(R.drawable.plr_fond);
				} else if (t == WayType.LUGE) {
					picto_left.setImageResource(R.drawable.plr_luge);
				} else if (t == WayType.RAQUETTES) {
					picto_left.setImageResource(R.drawable.plr_sn);
				} else if (t == WayType.SNOW_PARK) {
					picto_left.setImageResource(R.drawable.plr_snowpark);
				}

				// The groomer icon shows only for groomed ways.
				if (w.isGroomed()) {
					dameuse.setVisibility(View.VISIBLE);
				} else {
					dameuse.setVisibility(View.GONE);
				}
			}
		}

		// Rows are built from the domain and the component, then the adapter is filled before it
		// is attached to the list.
		List<DetailListItem> l = LiftsUtils.getDetailFromBaseStationComponent(getActivity(), d, component);
		adapter.replaceAll(l);
		list.setAdapter(adapter);

		// With no domain loaded, the update line keeps its layout text.
		if (d != null) {
			update.setText(getString(R.string.updated)+" "+dateHelper.formatLongDateTime(d.getDateInfo()));
		}

		themeHelper.applyContentTitleStyle(name, infoDetailRight);
		// Priority: open gives opaque green (ARGB 0xFF0CAC09), else CLOSED gives red, else either
		// out-of-period state gives light grey, else orange. Example: isOpen false with etat
		// CLOSED gives red; isOpen true gives green whatever the state.
		int color = 0;

		if (component.isOpen()) {
			color = 0xFF0CAC09;
		} else if (etat == WayState.CLOSED) {
			color = Color.RED;
		} else if (etat == WayState.OUT_OF_PERIOD || etat == WayState.OUT_OF_WORKING_PERIOD) {
			color = Color.LTGRAY;
		} else {
			color = r.getColor(R.color.holo_orange_light);
		}
		infoDetailRight.setTextColor(color);
		
		// Runs on a background thread, so the screen is shown before parsing ends.
		parseData();
	}
	
	@Background
	protected void parseData() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		PLRParser parser = new PLRParser(activity, activity.getPackageName(), component.getNom());
		items =  new ArrayList<MapPathNodeItem>(parser.getItems());
		if (items.size() > 0 && getActivity() != null) {
			invalidateMenu();
		}
	}
	
	@UiThread
	protected void invalidateMenu() {
		// Checked again because the fragment can detach between the post and this run.
		if (getActivity() != null) {
			getActivity().supportInvalidateOptionsMenu();
		}
	}
	

	@Override
	protected String getTitle() {
		// A non-empty overridden title takes precedence over the component name.
		return StringUtils.hasLength(overidedTitle) ? overidedTitle : component.getNom();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is inflated before this method runs, so findItem can find menuSwitchListMap.
		// The icon is only set once parsed items exist.
		super.onCreateOptionsMenu(menu, inflater);
		if (items != null && items.size() > 0) {
			IconDrawable icon = new IconDrawable(getActivity(), Iconify.IconValue.fa_image);
			icon.actionBarSize().color(getResources().getColor(R.color.style_navbar_color));
			MenuItem item = menu.findItem(R.id.menuSwitchListMap);
			item.setIcon(icon);
		}
	}

	@OptionsItem
	void menuSwitchListMap() {
		// Opens the map fragment titled with the component name, passing the parsed nodes and the
		// received map data.
		startFragment(LiftMapFragment_.builder().actionBarTitle(component.getNom()).nodeItems(items).mapData(mapData));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reads the domain again on each resume, so the update line reflects the latest date held
		// by liftsManager.
		if (liftsManager.getDomain() != null) {
			update.setText(getString(R.string.updated)+" "+dateHelper.formatLongDateTime(liftsManager.getDomain().getDateInfo()));
		}
	}
	
}
