/*
 * Adapts a list of FriendData to a ListView, one STAdapterView per row, sized for the display.
 * getView ignores convertView and builds a new row on every call. Each row is added to
 * WebAccess.stcells, so a position shown twice gives two entries there.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.valthorens.utils.WebAccess;

import java.util.List;

public class STAdapting extends BaseAdapter {
	private Context context;
	private List<FriendData> customModelList;
	private int width;
	private int height;
	public STAdapting(Context context, List<FriendData> customModelList, int width, int height) {
		this.context = context;
		this.customModelList = customModelList;
		this.width = width;
		this.height = height;
	}
	@Override
	public int getCount() {
		return customModelList.size();
	}
	@Override
	public Object getItem(int position) {
		return customModelList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendData model = customModelList.get(position);
		STAdapterView sav = new STAdapterView(this.context, model, width, height);
		WebAccess.stcells.add(sav);
		return sav;
	}
}
