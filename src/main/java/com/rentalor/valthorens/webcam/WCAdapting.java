/*
 * Feeds WCData entries to a list widget. The count and items come straight from the list given to
 * the constructor, and each item's id is its position. Every getView call builds a fresh
 * WCAdapterView with the stored Context for the entry at that position.
 */
package com.rentalor.valthorens.webcam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Class extending {@link BaseAdapter} . This is done to holds list of
 * customized objects shows in listview.
 */

public class WCAdapting extends BaseAdapter {

	private Context context;
	private List<WCData> customModelList;

	public WCAdapting(final Context c, final List<WCData> cml) {
		context = c;
		customModelList = cml;
	}

	@Override
	public int getCount() {
		return customModelList.size();
	}

	@Override
	public Object getItem(final int position) {
		return customModelList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// convertView is ignored, so each call builds a new row view.
		WCData model = customModelList.get(position);
		WCAdapterView view = new WCAdapterView(context, model);
		return view;
	}

}
