/*
 * List adapter over ContactData entries that builds a COAdapterView for each row and records each
 * built row in WebAccess.cocells.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.valthorens.utils.WebAccess;

import java.util.List;

public class COAdapting extends BaseAdapter {
	private Context context;
	private List<ContactData> customModelList;
	private int width;
	private int height;
	public COAdapting (Context c, List<ContactData> cml, int w, int h) {
		context = c;
		customModelList = cml;
		width = w;
		height = h;
	}
	public int getCount () {
		return customModelList.size ();
	}
	public Object getItem (int position) {
		return customModelList.get (position);
	}
	public long getItemId (int position) {
		return position;
	}
	/**
	 * A new row is built on every call, ignoring convertView, and appended to WebAccess.cocells.
	 * That list grows with each call, including repeat builds of the same position while
	 * scrolling.
	 */
	public View getView (int position, View convertView, ViewGroup parent) {
		ContactData model = customModelList.get (position);
		COAdapterView co = new COAdapterView (context, model, width, height);
		WebAccess.cocells.add (co);		
		return co;
	}
}
