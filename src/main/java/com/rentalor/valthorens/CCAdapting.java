/*
 * List adapter over entry strings that hands each row to CCAdapterView, together with the screen
 * width and height it was given.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class CCAdapting extends BaseAdapter {
	private Context context;
	private List<String> customModelList;
	private int width;
	private int height;
	public CCAdapting (Context c, List<String> cml, int w, int h) {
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
	 * Builds a new row view on every call and ignores convertView, so no row is reused.
	 */
	public View getView (int position, View convertView, ViewGroup parent) {
		String model = customModelList.get (position);
		CCAdapterView av = new CCAdapterView (context, model, width, height);
		return av;
	}
}
