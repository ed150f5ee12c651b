/*
 * Smallest zoom level: a 1500 by 759 map in a 6 by 3 tile grid with divisor 4, so width times
 * divisor is 6000, as it is at the other two levels.
 */
package com.rentalor.valthorens.map.service;

import com.rentalor.valthorens.map.MapView;

public class EtatViewLevel25  extends EtatView{
	
	private static final String NOM_IMAGE = "Map/Mixed/25/Mixed_25_";
	
	public EtatViewLevel25(MapView mapView) {
		super(mapView);
	}
	
	public int getNbLignesMax(){
		return 3;
	}
	
	public int getNbColonnesMax(){
		return 6;
	}
	
	public int getLargeurCarte(){
		return 1500;
	}
	
	public int getHauteurCarte(){
		return 759;
	}
	
	public int getDiviseurCarte() {return 4;} 

	@Override
	public String getNomImageInAsset() {
		return NOM_IMAGE;
	}

	/**
	 * Left empty, so an orientation change keeps the shared tile cache at this level.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		
	}

	@Override
	public int getNiveauZoom() {
		return EtatView.NIVEAU_25;
	}
}
