/*
 * Builds one list row from a CatObject by inflating the wc_clr layout into a vertical
 * LinearLayout. Outside the "listearticles" target, the row shows the name, or blank when it is
 * null, with an empty subtitle. For articles, it shows the title. The subtitle then holds either
 * the distance from ArticleListe.gpsPoint for located entries (type 0) or the info text for
 * content entries (type 1).
 */
package com.rentalor.valthorens.category;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.ArticleListe;

public class LSAdapterView  extends LinearLayout {

	float distanceUserArticle = 0;
	

	public LSAdapterView(Context context,CatObject catEntry, String target, int width, int height)  {
		
		super(context);	        
		// View de présentation de la catégorie ou articles
		this.setOrientation(LinearLayout.VERTICAL);
		// The entry is stored as the row's tag, so getTag() on the row returns it.
		this.setTag(catEntry);
		
		View v = inflate(context, R.layout.wc_clr, null);
		TextView tvt = (TextView)v.findViewById(R.id.wctitle);
		TextView tvst = (TextView)v.findViewById(R.id.wcsubtitle);
		if (!target.equals("listearticles")){
			if (catEntry.name !=null) {	tvt.setText(catEntry.name );}
			else { tvt.setText("");}
			tvst.setText("");
		} else {
			tvt.setText(catEntry.title);
			
			// Distance entre les articles et la position de l'utilisateur
			
			// type 0 : article localisé, type 1 : contenu
			if (catEntry.type == 0){
				// Distance is skipped when the location is empty or the user point is still at
				// latitude or longitude 0; location is expected as "lat,lon", e.g. "45.3,6.58".
				if (catEntry.location!=null && !catEntry.location.equals("") && ArticleListe.gpsPoint.latitude !=0 && ArticleListe.gpsPoint.longitude!=0 ){    
					try {
						String[] str = catEntry.location.split(",");
				    	double latitude = Double.valueOf(str[0]);
				    	double longitude = Double.valueOf(str[1]);
				    	float[] results = new float[3];
				    	Location.distanceBetween(ArticleListe.gpsPoint.latitude, ArticleListe.gpsPoint.longitude, latitude, longitude , results);
				    	distanceUserArticle = results[0];
					} catch (Exception e) {
						// On a malformed location, distanceUserArticle stays 0, so formatDistance
						// below yields an empty subtitle.
						Log.e("LSAdapterView", 
							   "Erreur location");
					}
					String s = formatDistance(distanceUserArticle);
					tvst.setText(s);
				} 
			} else if (catEntry.type == 1){
				tvst.setText(catEntry.info);
			}
			
		}
		
		this.addView(v);
		

		    
		
    }
	
    /** GPS : Formatage dans la zone d'affichage des informations post articles avec la distance par rapport à l'utilisateur 
     * @param 	d : distance  */
    private String formatDistance(float d) {
		String s = "";
		// Example: 850 gives "850 m" and 12345 gives "12.35 km", with the decimal separator set by
		// the default locale; 0 or more than 150000 gives an empty string.
		if (( d > 0 ) && (d <=1000 )){
			s = String.format("%.0f m", d);
		} else if (( d > 1000 ) && (d <= 150000) ) {
			s = String.format("%.2f km", d/1000);
		} else if (d > 150000) {
			s = "";
		} 
		return s;
	}	


}
