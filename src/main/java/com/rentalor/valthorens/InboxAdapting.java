/*
 * Adapts a list of MessageData to a ListView: the count and the items come straight from the given
 * list, and item ids are positions. getView builds each row with the stored screen size.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.valthorens.utils.WebAccess;

import java.util.List;

public class InboxAdapting
	extends BaseAdapter
	{
    private Context context;
    private int width;
    private int height;
    private List<MessageData> customModelList;
 
    public InboxAdapting(Context c, List<MessageData> cml, int w, int h) 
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
 
    /**
     * convertView is not reused; every row built is also appended to WebAccess.inboxcells, so that
     * list grows on each call, including calls made while scrolling.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    	{
        MessageData model = customModelList.get(position);
        InboxAdapterView mf = new InboxAdapterView(context, model, width, height);
        
        WebAccess.inboxcells.add(mf);
        
        return mf;
    	}
	}
