/*
 * Builds the rows of a route's step list: trip summary headers, plain headers and one row per
 * checkpoint, all kept as mixed objects in a single list. getItemViewType picks a row kind by
 * runtime class. getView inflates the matching layout only when no recycled view is given, stores
 * its child views in a holder tag, then fills them on every call. Checkpoint rows show a start
 * pin, a stop pin or a numbered circle with a slope or lift icon chosen by region and way type,
 * plus a time formatted by the injected dateHelper. No row is clickable.
 */
package fr.zenberel.modules.bestway.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.bestway.LiftType;
import fr.zenberel.modules.bestway.R;
import fr.zenberel.modules.bestway.SlopeConfig;
import fr.zenberel.modules.bestway.WayType;
import fr.zenberel.modules.bestway.core.model.CheckPoint;
import fr.zenberel.modules.bestway.core.model.Header;
import fr.zenberel.modules.bestway.core.model.StepTripHeader;
import fr.zenberel.modules.common.utils.ConfigUtils;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.ThemeHelper;

import java.util.ArrayList;
import java.util.Collection;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.joda.time.DateTime;

@EBean
public class StepAdapter extends BaseAdapter {
	@RootContext
	Context context;

	/**
	 * Injected after construction; getView needs it to format every checkpoint time.
	 */
	@Bean
	DateHelper dateHelper;

	@Bean
	ThemeHelper themeHelper;

	private static final int CHECK_POINT_TYPE = 0;
	private static final int HEADER_TYPE_TRIP = 1;
	private static final int HEADER_TYPE = 2;

	private ArrayList<Object> items = new ArrayList<Object>();

	/**
	 * Read once at construction and used to choose between the European and US slope icon views.
	 */
	private final boolean isEurope;

	public StepAdapter() {
		this.isEurope = ConfigUtils.isAppEU();
	}

	/**
	 * Neither add nor addAll notifies observers; a shown list refreshes only after
	 * notifyDataSetChanged.
	 */
	public void add(Object item) {
		items.add(item);
	}

	public void addAll(Collection<? extends Object> items) {
		this.items.addAll(items);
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
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is display only, so taps on checkpoints and headers do nothing.
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		// Anything that is neither a CheckPoint nor a StepTripHeader is taken as a plain header,
		// and getView casts it to Header.
		return (item instanceof CheckPoint) ? CHECK_POINT_TYPE
				: (item instanceof StepTripHeader) ? HEADER_TYPE_TRIP
						: HEADER_TYPE;

	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		int itemType = getItemViewType(position);

		// init view
		if (view == null) {
			if (itemType == CHECK_POINT_TYPE) {
				// Inflating against viewGroup without attaching lets the row's root layout params
				// be read from the parent.
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.step_item2, viewGroup, false);
				view.setTag(new CheckPointHolder(
						(TextView) view.findViewById(R.id.step),
						(ImageView) view.findViewById(R.id.icon_eu),
						(ImageView) view.findViewById(R.id.icon_us),
						(TextView) view.findViewById(R.id.location),
						(TextView) view.findViewById(R.id.time)));
			} else if (itemType == HEADER_TYPE_TRIP) {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.item_step_trip, viewGroup, false);
				view.setTag(new HeaderTripHolder((TextView) view
						.findViewById(R.id.start_location_textview),
						(TextView) view.findViewById(R.id.end_location_textview),
						(TextView) view.findViewById(R.id.start_time_textview),
						(TextView) view.findViewById(R.id.end_time_textview)));
			} else {
				view = LayoutInflater.from(viewGroup.getContext()).inflate(
						R.layout.item_step_header, viewGroup, false);
				view.setTag(new HeaderHolder(
							(TextView) view.findViewById(R.id.step_count_textview)));
			}
		}

		// populate view
		if (itemType == CHECK_POINT_TYPE) {
			CheckPoint checkPoint = (CheckPoint) getItem(position);
			CheckPointHolder holder = (CheckPointHolder) view.getTag();
			holder.location.setText(checkPoint.getName());
			// The value is minutes since midnight: 545 gives hour 545 / 60 = 9 and minute 545 % 60
			// = 5, shown as 9:05 in the helper's format. Joda rejects hours above 23, so 1440 or
			// more, or a negative value, throws.
			int time = checkPoint.getHour();
			holder.time.setText(dateHelper.formatTime(new DateTime(1, 1, 1,
					time / 60, time % 60)));
			// First is tested before last, so a checkpoint flagged as both shows the start pin.
			if (checkPoint.isFirst()) {
				holder.step.setBackgroundResource(R.drawable.ic_pin_start);
				// The number and both icons are cleared because a recycled view may come from a
				// numbered intermediate row.
				holder.step.setText("");
				holder.iconEU.setVisibility(View.GONE);
				holder.iconUS.setVisibility(View.GONE);
			} else if (checkPoint.isLast()) {
				holder.step.setBackgroundResource(R.drawable.ic_pin_stop);
				holder.step.setText("");
				holder.iconEU.setVisibility(View.GONE);
				holder.iconUS.setVisibility(View.GONE);
			} else {
				holder.step.setBackgroundResource(R.drawable.circle_background_lift);
				
				// Intermediate slopes use the alternative slope artwork, drawn into the icon view
				// for the current region while the other one is hidden.
				if (WayType.getWayType(checkPoint.getElementType(), checkPoint.getType()).equals("SLOPE")) {
					SlopeConfig.applyAlternativeSlopeIcon(isEurope ? holder.iconEU : holder.iconUS, checkPoint.getLevel(), checkPoint.getType());
					holder.iconEU.setVisibility(isEurope ? View.VISIBLE : View.GONE);
					holder.iconUS.setVisibility(isEurope ? View.GONE : View.VISIBLE);
				} else {
					// Lifts always use the European slot, and the US view is hidden so a recycled
					// slope row does not leave a stray icon.
					LiftType.applyLiftIcon(holder.iconEU, checkPoint.getType());
					holder.iconEU.setVisibility(View.VISIBLE);
					holder.iconUS.setVisibility(View.GONE);
				}
				
				// The checkpoint number is turned into a string so setText treats it as text
				// rather than as a resource id.
				holder.step.setText(checkPoint.getCheckPoint() + "");
			}
		} else if (itemType == HEADER_TYPE_TRIP) {
			StepTripHeader header = (StepTripHeader) getItem(position);
			HeaderTripHolder holder = (HeaderTripHolder) view.getTag();
			// The trip header's start, end and times are shown exactly as stored, already
			// formatted.
			holder.startPoint.setText(header.startPoint);
			holder.endPoint.setText(header.endPoint);
			holder.startTime.setText(header.startTime);
			holder.endTime.setText(header.endTime);
		} else {
			Header header = (Header) getItem(position);
			HeaderHolder holder = (HeaderHolder) view.getTag();
			holder.label.setText(header.name);
		}

		return view;
	}

	/**
	 * Holds the views of a checkpoint row, filled once when the view is first inflated.
	 */
	private static class CheckPointHolder {
		public final TextView step;
		public final ImageView iconEU;
		public final ImageView iconUS;
		public final TextView location;
		public final TextView time;

		private CheckPointHolder(TextView step, ImageView iconEU, ImageView iconUS,
				TextView location, TextView time) {
			this.step = step;
			this.iconEU = iconEU;
			this.iconUS = iconUS;
			this.location = location;
			this.time = time;
		}
	}

	private static class HeaderTripHolder {
		public final TextView startPoint;
		public final TextView endPoint;
		public final TextView startTime;
		public final TextView endTime;

		private HeaderTripHolder(TextView startPoint,
				TextView endPoint, TextView startTime, TextView endTime) {
			this.startPoint = startPoint;
			this.endPoint = endPoint;
			this.startTime = startTime;
			this.endTime = endTime;
		}
	}

	private static class HeaderHolder {
		public final TextView label;

		private HeaderHolder(TextView label) {
			this.label = label;
		}
	}
}
