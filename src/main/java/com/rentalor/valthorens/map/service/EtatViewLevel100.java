/*
 * Largest zoom level: a 6000 by 3039 map on a 10 by 8 tile grid with divisor 1. It reports itself
 * unavailable, and its getBitmap returns null for every tile, so populateCache fills the window
 * with nulls that drawBitmap skips.
 */
package com.rentalor.valthorens.map.service;

import android.graphics.Bitmap;

import com.rentalor.valthorens.map.MapView;

public class EtatViewLevel100 extends EtatView {
	
	private static final String NOM_IMAGE = "Map/Mixed/100/Mixed_100_";

	public EtatViewLevel100(MapView mapView) {
		super(mapView);
	}
	
	public boolean estNiveauDisponible(){
		return false;
	}
	
	Bitmap getBitmap(int colonne, int ligne){
		return null;
	}
	
	public String getNomImageInAsset(){
		return NOM_IMAGE;
	}
	
	public int getNbLignesMax(){
		return 8;
	}
	
	public int getNbColonnesMax(){
		return 10;
	}
	
	public int getLargeurCarte(){
		return 6000;
	}
	public int getHauteurCarte(){
		return 3039;
	}
	public int getDiviseurCarte() {return 1;} 
	
	public int getNiveauZoom() {return NIVEAU_100;}


}
