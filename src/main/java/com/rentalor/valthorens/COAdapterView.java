/*
 * Builds one selectable row for a ContactData entry, showing the name and the phone number.
 * Tapping the name toggles the row between two backgrounds and adds the entry to, or removes it
 * from, the shared WebAccess.ta collection.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.utils.WebAccess;

public class COAdapterView extends LinearLayout {
	/**
	 * Selection state of this row only; it starts false for every new row.
	 */
	public boolean selected = false;
	public ContactData cd = null;
	private ImageView iv;
	public TextView tvt;
	public TextView tvd;
    public COAdapterView (Context context, ContactData entry, int width, int height) {
        super (context);
        this.setOrientation (VERTICAL);
        this.setTag (entry);
        View v = null;
        // Only two screen sizes have a layout; any other size uses the 480x800 one.
        if (width == 320 && height == 480)
            v = inflate(context, R.layout.stcell320480, null);
        else
            v = inflate(context, R.layout.stcell480800, null);
        cd = entry;
        iv = (ImageView)v.findViewById (R.id.stitembackid);
        tvt = (TextView)v.findViewById (R.id.sttitle);
        // When both names are set the text is "first last". A null last name shows the first name
        // alone, and a null first name with a last name leaves the text unset.
        if (tvt != null) {        	
        	if (entry.firstname != null && entry.lastname != null)
        		tvt.setText (entry.firstname + " " + entry.lastname);
        	else if (entry.lastname == null)
        		tvt.setText (entry.firstname);
        	tvt.setOnTouchListener (new View.OnTouchListener () {		
				public boolean onTouch (View v, MotionEvent event) {
					// Only the lift toggles, so one tap changes the state once.
					if (event.getAction () == MotionEvent.ACTION_UP) {
						if (!selected) {
							selected = true;
							iv.setBackgroundResource (R.drawable.mesamislistitemback2);
							WebAccess.ta.add (entry);
						}
						else {
							selected = false;							
							iv.setBackgroundResource (R.drawable.mesamislistitemback1);
							WebAccess.ta.remove (entry);
						}
					}
					return true;
				}
        	});
        }
        tvd = (TextView)v.findViewById (R.id.stsubtitle);
        if (tvd != null)
        	tvd.setText (entry.phone);        
        this.addView (v);
    }
}
