/*
 * Adapts a list of ItiModel to a ListView: the size and the items come from the given list and ids
 * are positions. Each getView call builds a new ItiAdapterView and ignores convertView.
 */
package com.rentalor.valthorens;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItiAdapting
	extends BaseAdapter
	{
    private Context context;
    private List<ItiModel> customModelList;
 
    public ItiAdapting(Context c, List<ItiModel> cml) 
    	{
        context = c;
        customModelList =  cml;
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
        ItiModel model = customModelList.get(position);

        return new ItiAdapterView(context, model);
    	}
	}
