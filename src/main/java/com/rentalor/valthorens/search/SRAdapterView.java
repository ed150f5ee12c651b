/*
 * Builds one search-result row by inflating search_result_item into this vertical layout. One text
 * line gets the string resource that TYPE_RESULT_SEARCH_LIB maps the entry's type code to, and the
 * other gets an attribute of the entry's XML node.
 */
package com.rentalor.valthorens.search;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.ParamUtil;

public class SRAdapterView extends LinearLayout {
	
	boolean selected = false;
	public TextView tvt = null;
	public TextView tvd = null;
	public SRAdapterView(Context context, SearchData entry) 
    {
        super(context);
        
        this.setOrientation(LinearLayout.VERTICAL);
        
        View item = inflate(context, R.layout.search_result_item, null);
        
        tvd = (TextView)item.findViewById(R.id.srtype);
        tvt = (TextView)item.findViewById(R.id.srname);

        tvt.setText(ParamUtil.TYPE_RESULT_SEARCH_LIB.get(entry.typeResult));
        
        // Slope hits show their "id" attribute and every other type shows its "title". The
        // attribute must be present, since its node is dereferenced directly.
        if (entry.typeResult == ParamUtil.TYPE_RESULT_SEARCH_SLOPE)
        	tvd.setText(entry.nnm.getNamedItem("id").getNodeValue());
        else
        	tvd.setText(entry.nnm.getNamedItem("title").getNodeValue());

        this.addView(item);
    }
}
