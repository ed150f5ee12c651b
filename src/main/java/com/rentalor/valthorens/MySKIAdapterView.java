package com.rentalor.valthorens;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row view for one MySKIModel. The title, distance and time labels add the entry's values to the
 * text the layout already holds.
 */
public class MySKIAdapterView extends LinearLayout {

  public MySKIAdapterView(Context context, MySKIModel entry, int width, int height) {
    super(context);

    this.setOrientation(LinearLayout.VERTICAL);
    
    this.setTag(entry);
         
    View v = null;
    
    // Only 320x480 and 480x800 have layouts; other sizes use the 480x800 layout.
    if (width == 320 && height == 480)
    	v = inflate(context, R.layout.myskilist_clr320480, null);
    else
    	v = inflate(context, R.layout.myskilist_clr480800, null);
        
    TextView tvt = (TextView) v.findViewById(R.id.myskiitemtitle);
    tvt.setText(tvt.getText() + "   " + entry.date);
    
    // The title turns red while pressed and is white otherwise; the empty state set matches every
    // other state.
    tvt.setTextColor(new ColorStateList(
    	    new int[][] { new int[] { android.R.attr.state_pressed },
    	    new int[] {} },
    	    new int[] { 0xFFff0000, 0xFFffffff }));

    Log.v("edata", entry.d + entry.h);
    
    TextView tvd = (TextView) v.findViewById(R.id.myskiitemdid);
 
    // The distance and time labels may be missing from a layout, so each is filled only when
    // present.
    if (tvd != null)
    	tvd.setText(tvd.getText() + "   " + entry.d + " M");
    
    TextView tvh = (TextView) v.findViewById(R.id.myskiitemhid);
    
    if (tvh != null)
    	tvh.setText(tvh.getText() + "   " + entry.h);

    addView(v);
  }
}
