/*
 * Builds one row of the videos list by inflating the video_item layout and filling its title and
 * subtitle from a VideoData entry. The row is tagged with that entry, and its title is red while
 * pressed and white otherwise.
 */
package com.rentalor.valthorens.video;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Videos;

/**
 * An internal view for the videos list. Shows the video title and
 * description.
 */
public class VidsAdapterView extends LinearLayout {

	public VidsAdapterView(final Videos context, final VideoData entry) {
		super(context);

		this.setOrientation(VERTICAL);
		// Code holding this row can read its VideoData back with getTag().
		this.setTag(entry);

		View v = inflate(context, R.layout.video_item, null);

		TextView tvt = (TextView) v.findViewById(R.id.videotitle);
		tvt.setText(entry.title);
		// State lists match in order, so the pressed state must come first; the empty set matches
		// every other state.
		final ColorStateList cst = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, new int[] {} },
				new int[] { 0xFFFF0000, 0xFFFFFFFF });
		tvt.setTextColor(cst);

		TextView tvd = (TextView) v.findViewById(R.id.videosubtitle);
		tvd.setText(entry.description);

		addView(v);
	}

}
