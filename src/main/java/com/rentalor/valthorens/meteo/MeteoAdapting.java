/*
 * Adapts a list of MeteoModel entries to an AdapterView: position indexes the list directly, and
 * each getView call builds a fresh MeteoAV row for that entry.
 */
package com.rentalor.valthorens.meteo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MeteoAdapting extends BaseAdapter {
	private List<MeteoModel> customModelList;
	private Context context;
	private int width;
	private int height;
    public MeteoAdapting(Context c, List<MeteoModel> cml, int w, int h) {
    	context = c;
    	customModelList = cml;
    	width = w;
    	height = h;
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
        // The position doubles as the item id, so an id matches its entry only while the list
        // keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {
    	MeteoModel model = customModelList.get(position);

        // inflate and return new view
        return new MeteoAV(context, model, width, height);
    }
}
