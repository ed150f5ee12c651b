package com.rentalor.valthorens.config;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.map.service.MapIconDef;

public class AppConfigMap {
	
	public static final int NB_ROW_100 = 8;
	public static final int NB_COL_100 = 10;
	
	/**
	 * Halving the rows gives (8 / 2) + 2 = 6 rows at 50%.
	 */
	public static final int NB_ROW_50 = (NB_ROW_100 / 2) + 2 ;
	public static final int NB_COL_50 = 12 ;	
	
	public static final int NB_ROW_25 = 3 ;
	/**
	 * Half of the 50% column count: 12 / 2 = 6 columns at 25%.
	 */
	public static final int NB_COL_25 = (NB_COL_50 / 2);
	
	// map au 100%
	public static final int WIDTH_100 = 6000 ;
	public static final int HEIGHT_100 = 3039 ;
	public static final boolean MAP_100_IN_ASSETS = false ; 
	
	/**
	 * The last argument inverts the filter condition; only the entry with 409 sets it to 1.
	 */
	public static final MapIconDef[] MAP_ICONS = {
		// param : Id couleur, Id map, libellé, Id icone dans roue, bouton filtre, inversion de la condition
		
		new MapIconDef (1, 751, R.string.MapHorariesKey, R.drawable.b2, R.drawable.iremontee,0), // horaires remontée
		new MapIconDef (0, 0, R.string.MapOuvFermKey, R.drawable.b3, R.drawable.iremontee,0), // Etat remontée station
		new MapIconDef (5, 532, R.string.MapToilettesKey, R.drawable.b5, R.drawable.itoilettes,0), // Toilette station
		new MapIconDef (8, 533, R.string.MapWebcamsKey, R.drawable.b7, R.drawable.iwebcams,0), // Webcams station
		new MapIconDef (3, 531, R.string.MapSecoursKey, R.drawable.b4, R.drawable.isecours,0), //Secours station
		new MapIconDef (4, 529, R.string.MapRestaurantsKey, R.drawable.b8, R.drawable.irestaurant,0), // Restaurants station
		new MapIconDef (6, 409, R.string.MapOfficeTKey, R.drawable.b10, R.drawable.ioffice,1),
		new MapIconDef (7, 538, R.string.MapCaissesKey, R.drawable.b11, R.drawable.iforfait,0), // Caisse station
	}; 
	
}
