/*
 * Middle zoom level: a 3000 by 1519 map in a 12 by 6 tile grid with divisor 2, read from the
 * level-50 asset prefix; all other behaviour comes from EtatView.
 */
package com.rentalor.valthorens.map.service;

import com.rentalor.valthorens.map.MapView;

public class EtatViewLevel50  extends EtatView{
	
	private static final String NOM_IMAGE = "Map/Mixed/50/Mixed_50_";

	public EtatViewLevel50(MapView mapView) {
		super(mapView);
	}

	@Override
	public String getNomImageInAsset() {
		return NOM_IMAGE;
	}
	
	public int getNbLignesMax(){
		return 6;
	}
	
	public int getNbColonnesMax(){
		return 12;
	}
	
	public int getLargeurCarte(){
		return 3000;
	}
	
	public int getHauteurCarte(){
		return 1519;
	}
	
	public int getDiviseurCarte() {return 2;} 
	
	public int getNiveauZoom() {return EtatView.NIVEAU_50;}
}
