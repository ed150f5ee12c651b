/*
 * Feeds a list of MySKIModel entries to a list view, turning each position into a MySKIAdapterView
 * row that gets the screen size so it can pick its layout.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MySKIAdapting extends BaseAdapter {

  private List<MySKIModel> customModelList;
  private Context context;
  private int width;
  private int height;
  
  public MySKIAdapting(Context context, List<MySKIModel> customModelList, int width, int height) {
  
        this.context = context;
        // The list is kept by reference, not copied.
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
    // Item ids are simply list positions.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    	MySKIModel model = customModelList.get(position);
    	// A new row is built on every call; convertView is not reused.
    	return new MySKIAdapterView(context, model, width, height);
  }
}
