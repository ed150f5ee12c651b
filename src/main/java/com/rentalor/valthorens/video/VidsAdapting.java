/*
 * Feeds VideoData entries to a list widget. The count and items come straight from the list given
 * to the constructor, and each item's id is its position. Every getView call builds a fresh
 * VidsAdapterView for the entry at that position.
 */
package com.rentalor.valthorens.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.valthorens.activity.Videos;

import java.util.List;

/**
 * Class extending {@link BaseAdapter} . This is done to holds list of
 * customized objects shows in listview.
 */

public class VidsAdapting extends BaseAdapter {

	private Videos context;
	private List<VideoData> customModelList;

	public VidsAdapting(final Videos c, final List<VideoData> cml) {
		context = c;
		customModelList = cml;
	}

	@Override
	public int getCount() {
		return customModelList.size();
	}

	@Override
	public Object getItem(final int position) {
		// List.get throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
		return customModelList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		// convertView is not reused, so each call inflates a new row.
		VideoData model = customModelList.get(position);
		VidsAdapterView view = new VidsAdapterView(context, model);
		return view;
	}

}
