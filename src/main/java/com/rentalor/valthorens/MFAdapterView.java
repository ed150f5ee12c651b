/*
 * Builds one row of the friends list from a FriendData entry. The entry's firstname picks the kind
 * of row: marker values give an add row or a section header, and any other value gives a friend
 * row. Each kind has a 320x480 layout and a 480x800 one that is used for every other size.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MFAdapterView
	extends LinearLayout
	{
	public TextView tvt = null;
	public TextView tvd;
	boolean selected = false;

	public MFAdapterView(Activity context, FriendData entry, int width, int height) 
		{
		super(context);
		this.setOrientation(VERTICAL);
		
		View v = null;
		
		// firstname must not be null, as equals is called on it; the markers "ajouter", "pending",
		// "ma", "inside" and "outside" only match exactly, case included.
		if (entry.firstname.equals("ajouter"))
			{
			if ((width == 320) && (height == 480))
				v = inflate(context, R.layout.ajouter_clr320480, null); 
			else
				v = inflate(context, R.layout.ajouter_clr480800, null); 

			tvt = (TextView) v.findViewById(R.id.wctext);
			tvt.setText(R.string.ajouteramis);
			}
		else if (entry.firstname.equals("pending"))
			{
			if ((width == 320) && (height == 480))
				v = inflate(context, R.layout.header_clr320480, null); 
			else
				v = inflate(context, R.layout.header_clr480800, null); 
  	
			tvt = (TextView) v.findViewById(R.id.wctext);
			tvt.setText(R.string.pendingfriends);
			}
		else if (entry.firstname.equals("ma"))
			{
			if ((width == 320) && (height == 480))
				v = inflate(context, R.layout.header_clr320480, null); 
			else
				v = inflate(context, R.layout.header_clr480800, null); 

			// This header keeps whatever text its layout defines, as none is set here.
			tvt = (TextView) v.findViewById(R.id.wctext);
			}
		else if (entry.firstname.equals("inside"))
			{
			if ((width == 320) && (height == 480))
				v = inflate(context, R.layout.header_clr320480, null); 
			else
				v = inflate(context, R.layout.header_clr480800, null); 

			tvt = (TextView) v.findViewById(R.id.wctext);
			tvt.setText(R.string.insideresort);
			}
		else if (entry.firstname.equals("outside"))
			{
			if ((width == 320) && (height == 480))
				v = inflate(context, R.layout.header_clr320480, null); 
			else
				v = inflate(context, R.layout.header_clr480800, null); 

			tvt = (TextView) v.findViewById(R.id.wctext);
			tvt.setText(R.string.outsideresort);
			}
		else
			{
			if ((width == 320) && (height == 480))
				v = inflate(context, R.layout.friend_clr320480, null); 
			else
				v = inflate(context, R.layout.friend_clr480800, null);
			
			tvt = (TextView) v.findViewById(R.id.wctext);
			
			// kind may be null; only kind "pending" shows the waiting label, three spaces and the
			// phone number in place of the name.
			if ((entry.kind != null) && (entry.kind.equals("pending")))
				tvt.setText(context.getResources().getString(R.string.numeroenattente) + "   " + entry.phone);
			else
				tvt.setText(entry.firstname + " " + entry.lastname);
			}
				
		addView(v);
		}
	}
