/*
 * Adapts a list of SearchData hits for a list view, creating an SRAdapterView for each requested
 * position and recording each created cell in the shared WebAccess.srcells collection.
 */
package com.rentalor.valthorens.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rentalor.valthorens.utils.WebAccess;

import java.util.List;

public class SRAdapting extends BaseAdapter {
	 
    private Context context;
    private List<SearchData> customModelList;
 
    public SRAdapting(Context c, List<SearchData> cml){
        context = c;
        customModelList = cml;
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
        SearchData model = customModelList.get(position);

        // convertView is not reused, so every call builds a new cell and adds another entry to
        // srcells.
        SRAdapterView cell = new SRAdapterView(context, model);
	    WebAccess.srcells.add(cell);
		return cell;
	}

}
