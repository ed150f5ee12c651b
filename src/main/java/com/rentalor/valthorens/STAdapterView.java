/*
 * Builds one contact row for the send list and lets a tap select it. The row inflates a cell for
 * the display size and shows the entry's names and phone where the cell has those views. Each
 * finger lift toggles selected, swaps the background, and adds the entry to or removes it from
 * WebAccess.sendto.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.utils.WebAccess;

public class STAdapterView extends LinearLayout {
	public TextView tvt = null;
	public ImageView iv = null;
	/**
	 * Starts false for each new row, so a fresh row always shows unselected.
	 */
	boolean selected = false;
	public STAdapterView(Context context, final FriendData entry, int width, int height) {
		super(context);
		this.setOrientation(VERTICAL);
		View v = null;
		// Only 320x480 inflates the small cell. Any other size inflates the 480x800 cell.
		if ((width == 320) && (height == 480)) { 
			v = inflate(context, R.layout.stcell320480, null);
		} else { 
			v = inflate(context, R.layout.stcell480800, null);
		} 
		iv = (ImageView) v.findViewById(R.id.stitembackid);
		iv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (selected == false) {
						selected = true;
						iv.setBackgroundResource(R.drawable.mesamislistitemback2);		
						WebAccess.sendto.add(entry);
					} else {
						selected = false;
						iv.setBackgroundResource(R.drawable.mesamislistitemback1);
						WebAccess.sendto.remove(entry);
					}
				}   
				return true;
			}
		});
		tvt = (TextView) v.findViewById(R.id.sttitle);
		// Text is set only when the inflated cell has this view.
		if (tvt != null) {
			tvt.setText(entry.firstname + " " + entry.lastname);
		}
		TextView tvd = (TextView) v.findViewById(R.id.stsubtitle);		
		if (tvd != null) {
			tvd.setText(entry.phone);
		}
		addView(v);
	}
}
