/*
 * Builds one itinerary row from an ItiModel, always with the 320x480 row layout. It tags the row
 * with its model, so code holding the view can get the entry back.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItiAdapterView
	extends LinearLayout
	{
	public ItiAdapterView(Context context, ItiModel entry) 
		{
		super(context);
		this.setOrientation(VERTICAL);
		
		setTag(entry);
		
		View v = inflate(context, R.layout.itilist_clr320480, null); 
		
		TextView tvt = (TextView) v.findViewById(R.id.itiTitle);
		tvt.setText(entry.name);

		TextView itiLancer = (TextView)v.findViewById(R.id.itiLancer);
		// Pressed maps to red and anything else to white; the empty state set matches every state,
		// so it has to come last.
		itiLancer.setTextColor(new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed},new int[]{}},new int[] {Color.RED,Color.WHITE}));
	
		// Labels and the image are filled only when the entry has text; with empty text the
		// layout's own values stay.
		if (entry.text.length() > 0)
			{
			TextView tvpratique = (TextView) v.findViewById(R.id.itiPratique);
			tvpratique.setText(context.getResources().getString(R.string.itiPratique));

			TextView tvniveau = (TextView) v.findViewById(R.id.itiNiveau);
			tvniveau.setText(context.getResources().getString(R.string.itiNiveau));

			TextView tvduree = (TextView) v.findViewById(R.id.itiDuree);
			tvduree.setText(context.getResources().getString(R.string.itiDuree));

			ImageView iv = (ImageView)v.findViewById(R.id.itiivid);
			iv.setImageBitmap(entry.decodedImage);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			}
				
		TextView tv = (TextView) v.findViewById(R.id.itiText);
		// With five trailing newlines and at most three lines shown, even short text such as "abc"
		// fills three lines, while longer text is cut after the third.
		tv.setText(entry.text + "\n" + "\n" + "\n" + "\n" + "\n");
		tv.setMaxLines(3);
		
		addView(v);
		}
	}
