/*
 * Adapts a list of FriendData to a ListView, with item ids equal to positions. getView builds a
 * new MFAdapterView with the stored screen size on every call and records it in WebAccess.mfcells.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.rentalor.valthorens.utils.WebAccess;

import java.util.List;

public class MFAdapting
	extends BaseAdapter
	{
    private Activity context;
    private int width;
    private int height;
    private List<FriendData> customModelList;
 
    public MFAdapting(Activity c, List<FriendData> cml, int w, int h) 
    	{
        context = c;
        customModelList =  cml;
        width = w;
        height = h;
    	}
 
    public int getCount() 
    	{
        return customModelList.size();
    	}
 
    public Object getItem(int position) 
    	{
        return customModelList.get(position);
    	}
 
    public long getItemId(int position) 
    	{
        return position;
    	}
 
    public View getView(int position, View convertView, ViewGroup parent) 
    	{
        FriendData model = customModelList.get(position);
        MFAdapterView mf = new MFAdapterView(context, model, width, height);
        
        WebAccess.mfcells.add(mf);
        
        return mf;
    	}

    /**
     * Removes one child view at idx straight from the ListView and leaves the adapter's list as it
     * is; ListView children are only the rows laid out, so idx counts those.
     */
    public void removeView (MyFriends mf, int idx, ListView lv)
    	{
    	lv.removeViews(idx, 1);
    	}
	}
