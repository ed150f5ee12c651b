/*
 * Builds one row for the list of slash-separated entries, from whichever of two layouts fits the
 * screen. The first part of the entry goes in the title text, and the part after the slash, cut at
 * its first comma, goes in parentheses below it. When the list shown has the same contents as
 * WebAccess.bccList, its second-to-last entry shows the morecountries string instead. The row is
 * then faded to half opacity.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.utils.WebAccess;

public class CCAdapterView extends LinearLayout {
    public CCAdapterView (Context context, String entry, int width, int height) {
        super (context);
        this.setOrientation (VERTICAL);
        this.setTag (entry);
        View v = null;
        // Only 320x480 and 480x800 screens have a layout; any other size uses the 480x800 one.
        if (width == 320 && height == 480)
            v = inflate(context, R.layout.cc_clr320480, null);
        else
            v = inflate(context, R.layout.cc_clr480800, null);
        TextView tvt = (TextView)v.findViewById (R.id.cctv1);
        TextView tvd = (TextView)v.findViewById (R.id.cctv2);
        // equals compares list contents, so this also holds for a different list object with the
        // same entries as bccList.
        if (WebAccess.ccList.equals(WebAccess.bccList)) {
        	if (WebAccess.ccList.indexOf(entry) == WebAccess.ccList.size() - 2)
        		tvt.setText(R.string.morecountries);
        	else {
		        String[] nn = entry.split("/");
		        // An entry without exactly one slash leaves both texts as laid out; for example
		        // "Name/12,34" gives the title "Name" and the subtitle "(12)".
		        if (nn.length == 2)
			        tvt.setText (nn[0]);
		        if (tvd != null) {
		        	Log.v("setting", "text for country code");
		        	if (nn.length == 2) {
		        		if (nn[1].contains(","))
		        			nn[1] = nn[1].split(",")[0];
		        		tvd.setText ("(" + nn[1] + ")");
		        	}
		        }
	        }
        }
        else {
	        String[] nn = entry.split("/");
	        if (nn.length == 2)
		        tvt.setText (nn[0]);
	        if (tvd != null) {
	        	Log.v("setting", "text for country code");
	        	if (nn.length == 2) {
	        		if (nn[1].contains(","))
	        			nn[1] = nn[1].split(",")[0];
	        		tvd.setText ("(" + nn[1] + ")");
	        	}
	        }
        }
        // A 1 ms animation with fill-after holds the row at 0.5 alpha almost at once.
        AlphaAnimation anim = new AlphaAnimation (1.0f, 0.5f);
		anim.setDuration (1);
		anim.setFillAfter (true);		
		v.startAnimation (anim);
        this.addView (v);
    }
}
