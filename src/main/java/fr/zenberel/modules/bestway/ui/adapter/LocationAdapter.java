/*
 * Feeds an Android list with mixed rows: section headers, parsed path parts shown as slope or lift
 * rows, a current-location row and a choose-on-map row. All items sit as plain objects in one
 * list. getItemViewType sorts each item by its runtime class, and that choice decides both whether
 * the row can be clicked and which layout getView inflates and fills. Each layout keeps its child
 * views in a holder stored as the view's tag, so recycled views skip the lookups. The region flag
 * read at construction picks between the European and US slope icons, and the injected themeHelper
 * styles text and icons.
 */
package fr.zenberel.modules.bestway.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.bestway.LiftType;
import fr.zenberel.modules.bestway.R;
import fr.zenberel.modules.bestway.SlopeConfig;
import fr.zenberel.modules.bestway.WayType;
import fr.zenberel.modules.bestway.core.model.Header;
import fr.zenberel.modules.bestway.core.model.SelectCurrentLocationItem;
import fr.zenberel.modules.bestway.core.model.SelectLocationOnMapItem;
import fr.zenberel.modules.bestway.core.parser.PPParser;
import fr.zenberel.modules.common.utils.ConfigUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import java.util.ArrayList;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Adapter used for display path and location entity.
 * */
@EBean
public class LocationAdapter extends BaseAdapter implements Filterable {
	/**
	 * Row kinds returned by getItemViewType; they must stay between 0 and getViewTypeCount() minus
	 * one, and isEnabled relies on HEADER_TYPE alone being zero.
	 */
	private static final int HEADER_TYPE = 0;
	private static final int SLOPE_TYPE = 1;
	private static final int LIFT_TYPE = 2;
	private static final int SELECT_CURRENT_LOCATION = 3;
	private static final int CHOOSE_ON_MAP = 4;

	/**
	 * Injected after construction rather than in the constructor, so it must be set before getView
	 * draws a slope, lift, current-location or map row.
	 */
	@Bean
	ThemeHelper themeHelper;

	private ArrayList<Object> items = new ArrayList<Object>();

	/**
	 * Read once when the adapter is built, so the icon style cannot change for the life of this
	 * adapter.
	 */
	private final boolean isEurope;

	public LocationAdapter() {
		this.isEurope = ConfigUtils.isAppEU();
	}

	/**
	 * Appends without notifying observers, so a list already on screen only refreshes once
	 * notifyDataSetChanged is called.
	 */
	public void add(Object item) {
		items.add(item);
	}

	/**
	 * Keeps the caller's list by reference, so later changes the caller makes to it show up here;
	 * no change notification is sent.
	 */
	public void setItems(ArrayList<Object> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's position, so it follows the slot in the list, not the item held
		// there.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only headers, type 0, are disabled; slope, lift, current-location and map rows, types 1
		// to 4, can be selected.
		return getItemViewType(position) > 0;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		int res;
		if (item instanceof PPParser.Partie) {
			PPParser.Partie path = (PPParser.Partie) item;
			// A path part is a slope row only when WayType maps its element type and type to the
			// string SLOPE; every other way type is drawn as a lift row.
			res = (WayType.getWayType(path.getElementType(), path.getType())
					.equals("SLOPE")) ? SLOPE_TYPE : LIFT_TYPE;
		} else if (item instanceof SelectCurrentLocationItem) {
			res = SELECT_CURRENT_LOCATION;
		} else if (item instanceof SelectLocationOnMapItem) {
			res = CHOOSE_ON_MAP;
		} else if (item instanceof Header) {
			res = HEADER_TYPE;
		} else {
			// Any other object gets BaseAdapter's type, which is 0, the header type.
			res = super.getItemViewType(position);
		}

		return res;		
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the five row constants so the list keeps one recycle pool per layout and hands
		// getView only views of the row's own type.
		return 5;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);

		// Init view
		if (itemType == HEADER_TYPE) {
			// Recycling is per type, so a non-null convertView already carries the holder that
			// matches this branch.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.item_header2, null,
						false);
				convertView
						.setTag(new HeaderHolder((TextView) convertView.findViewById(R.id.label)));
			}
			Header header = (Header) getItem(position);
			HeaderHolder holder = (HeaderHolder) convertView.getTag();
			holder.label.setText(header.name);

		} else if (itemType == SLOPE_TYPE || itemType == LIFT_TYPE) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				// Slope and lift layouts both expose icon_eu, icon_us and name, so one holder
				// class serves both.
				convertView = inflater.inflate(itemType == SLOPE_TYPE ? R.layout.item_slope
						: R.layout.item_lift, null, false);
				convertView
						.setTag(new MapPathHolder((ImageView) convertView.findViewById(R.id.icon_eu),
								(ImageView) convertView.findViewById(R.id.icon_us),
								(TextView) convertView.findViewById(R.id.name)));
			}

			MapPathHolder holder = (MapPathHolder) convertView.getTag();
			PPParser.Partie path = (PPParser.Partie) getItem(position);

			if (itemType == SLOPE_TYPE) {
				// Only the current region's icon gets the slope artwork and the other is hidden;
				// both visibilities are set on every call so a recycled view does not keep the
				// previous row's state.
				SlopeConfig.applySlopeIcon(isEurope ? holder.iconEU : holder.iconUS, path.getLevel(), path.getType());
				holder.iconEU.setVisibility(isEurope ? View.VISIBLE : View.GONE);
				holder.iconUS.setVisibility(isEurope ? View.GONE : View.VISIBLE);
				
			} else {
				// Lifts draw into the European icon slot whatever the region.
				LiftType.applyLiftIcon(holder.iconEU, path.getType());
			}

			holder.name.setText(path.getName());
			themeHelper.applyCategoryStyle(new TextView[]{holder.name});
		} else if (itemType == SELECT_CURRENT_LOCATION) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(
						R.layout.bestway_item_current_location, null, false);
				convertView
						.setTag(new SelectCurrentLocationHolder((ImageView) convertView.findViewById(R.id.icon),
								(TextView) convertView.findViewById(R.id.label),
								(TextView) convertView.findViewById(R.id.location)));
			}

			SelectCurrentLocationHolder holder = (SelectCurrentLocationHolder) convertView
					.getTag();
			SelectCurrentLocationItem currentLocationItem = (SelectCurrentLocationItem) getItem(position);
			holder.icon.setImageResource(R.drawable.ic_my_position);
			themeHelper.applyColorIdToImageView(R.color.style_category_color,
					holder.icon);
			holder.label.setText(R.string.bestway_select_current_location);

			// With no location yet, the row shows the undefined text instead of a name.
			if (currentLocationItem.getLocation() != null) {
				holder.location.setText(currentLocationItem.getLocation()
						.getName());
			} else {
				holder.location.setText(R.string.bestway_location_undefined);
			}

		} else if (itemType == CHOOSE_ON_MAP) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(R.layout.item_choose_on_map,
						null, false);
				// The map row has a single icon, kept in the iconEU slot with iconUS left null;
				// its name view is not filled here.
				convertView
						.setTag(new MapPathHolder((ImageView) convertView.findViewById(R.id.icon),
								null, (TextView) convertView.findViewById(R.id.name)));
			}
			MapPathHolder holder = (MapPathHolder) convertView.getTag();
			themeHelper.applyColorIdToImageView(R.color.style_category_color,
					holder.iconEU);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	/**
	 * Holds the views of a slope, lift or map row; iconUS is null for the map row.
	 */
	private static class MapPathHolder {
		public final ImageView iconEU;
		public final ImageView iconUS;
		public final TextView name;

		private MapPathHolder(ImageView iconEU, ImageView iconUS, TextView name) {
			this.iconEU = iconEU;
			this.iconUS = iconUS;
			this.name = name;
		}
	}

	private static class HeaderHolder {
		public final TextView label;

		private HeaderHolder(TextView label) {
			this.label = label;
		}
	}

	private static class SelectCurrentLocationHolder {
		public final ImageView icon;
		public final TextView label;
		public final TextView location;

		private SelectCurrentLocationHolder(ImageView icon, TextView label,
				TextView location) {
			this.icon = icon;
			this.label = label;
			this.location = location;
		}

	}

}
