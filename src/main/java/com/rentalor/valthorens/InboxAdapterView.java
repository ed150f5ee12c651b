/*
 * Builds one inbox row by inflating a layout chosen by screen size and filling its name, date and
 * phone text from a MessageData entry. The inflated view becomes this vertical LinearLayout's only
 * child.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InboxAdapterView
	extends LinearLayout
	{
	public ImageView iv = null;
	public TextView tvn = null;
	public TextView tvdate = null;
	public TextView tvphone = null; 

	public InboxAdapterView(Context context, MessageData entry, int width, int height) 
		{
		super(context);
		this.setOrientation(VERTICAL);
		
		View v = null;
		
		// Layout chosen by exact screen size; other sizes use the 480x800 layout.
		if ((width == 320) && (height == 480))
			v = inflate(context, R.layout.inbox_clr320480, null); 
		else
			v = inflate(context, R.layout.inbox_clr480800, null); 
		
		iv = (ImageView)v.findViewById(R.id.ibitembackid);

		tvn = (TextView)v.findViewById(R.id.ibtitle);
		// First and last name are joined by one space, e.g. "A" and "B" give "A B".
		tvn.setText(entry.ofn + " " + entry.oln);

		tvdate = (TextView)v.findViewById(R.id.ibdate);
		tvdate.setText(entry.created);
		
		tvphone = (TextView)v.findViewById(R.id.ibphone);
		tvphone.setText(entry.op);
		
		addView(v);
		}
	}
