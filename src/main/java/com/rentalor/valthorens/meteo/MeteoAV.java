/*
 * Builds one weather row as a vertical LinearLayout around the inflated meteo_clr layout. Unless
 * the entry is flagged skip, it fills the title with the reformatted day, the subtitle with the
 * temperature in °C, and the image with a sky drawable chosen by the numeric sky id.
 */
package com.rentalor.valthorens.meteo;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.DateFormatUtil;
import com.rentalor.valthorens.utils.ParamUtil;

import java.text.ParseException;

public class MeteoAV extends LinearLayout {
	private static String TAG = "MeteoAV";
	public MeteoAV(Context context, MeteoModel entry, int width, int height) {
		super(context);
		
		setOrientation(VERTICAL);
		// Storing the model as the tag lets any code holding the row recover its entry through
		// getTag().
		setTag(entry);
		
		// inflate
		View v = inflate(context, R.layout.meteo_clr, null);
		
		if (entry.md.skip == false) {
			TextView tvt = (TextView) v.findViewById(R.id.meteoitemtitle);
			try {
				tvt.setText(DateFormatUtil.getDateToStringFormat(DateFormatUtil.getStringFormat1ToDate(entry.md.jour)));
				
			} catch (ParseException e) {
				// When the day string does not parse, only a log line is written and the title
				// keeps the layout's own text.
				Log.e(TAG, "Erreur parsing date : "+e.getMessage());
			}
			
			TextView tvst = (TextView) v.findViewById(R.id.meteoitemsubtitle);
			tvst.setText(entry.md.temperature+"°C");
	
			
			ImageView iv = (ImageView) v.findViewById(R.id.meteoitemIV1);
			iv.setBackgroundResource(ParamUtil.MAP_DRAWABLE_CIEL.get(Integer.parseInt(entry.md.cielid)));
	
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(v);
		} else {
			addView(v);
		}
	}
}
