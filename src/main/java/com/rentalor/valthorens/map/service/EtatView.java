/*
 * Base state for one zoom level of a tiled map: subclasses return the map size, tile grid size,
 * divisor and asset prefix, and this class handles scale limits, pan clamping, tile caching and
 * drawing from them. The constructor calls those overridable getters, which works because the
 * shown subclasses return constants. The view holds a window of nbColonnesCache by nbLignesCache
 * tiles of 256 pixels; populateCache moves that window to follow the pan offset in mapView,
 * reusing tiles that stay visible and recycling those that leave, and drawBitmap paints the slots
 * from the shared cacheBitmap. resetView and level changes set cacheX and cacheY back to -1 to
 * force a full reload.
 */
package com.rentalor.valthorens.map.service;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import com.rentalor.valthorens.map.MapView;
import com.rentalor.valthorens.utils.CacheObject;

import java.io.IOException;
import java.io.InputStream;

public class EtatView {
	
	public static final int NIVEAU_25         =  0;
	public static final int NIVEAU_50 		  =  1;
	public static final int NIVEAU_100        =  2;

	int SIZE = 256;
	int DENSITY_BITMAP = 160;
	
	String EXTENSION_IMAGE = ".jpg";
	String UNDERSCORE = "_";
	protected CacheObject<Bitmap> cacheBitmap;
	protected CacheObject<Bitmap> loadedBitmapMap;
	protected Bitmap[] bmArr;
	protected Bitmap[] loadedBitmapArray;
	
	protected MapView mapView;
	protected Paint paint;
	public int nbLignesCache;
	public int nbColonnesCache;
	public float scale_minV = 0;
	public float scale_minH = 0;
	
	int cacheX = -1;
	int cacheY = -1;
	boolean niveau_dispo = true;
	
	PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);	
		
	public EtatView(MapView mapView){
		this.mapView = mapView;
		this.cacheBitmap = mapView.cacheBitmap;
		this.paint = mapView.mapPaint;
		
		// Smallest vertical scale, floored at 0.6: a view 800 high on a map 759 high gives about
		// 1.05.
		float s1 = (float)mapView.getHeight() / (float)getHauteurCarte();
		scale_minV = s1;
		if (scale_minV < 0.6f) {scale_minV = 0.6f;} 
		
		// scale_minH takes the larger of view height over map width and view width over map
		// height, also floored at 0.6.
		s1 = (float)mapView.getHeight() / (float)getLargeurCarte();
		float s2 = (float)mapView.getWidth() / (float)getHauteurCarte();
		if (s1 < s2) {scale_minH = s2;} 
		else {scale_minH = s1;}
		
		if (scale_minH < 0.6f) {scale_minH = 0.6f;} 
		
		// A minimum scale of 1.2 or more marks the level unavailable, e.g. a view 1000 high on a
		// 759-high map gives about 1.32.
		if (scale_minV >= 1.2f) {niveau_dispo = false;}
		
		// Window size in tiles: a view 800 high gives ceil(5.21) + 1 = 7 rows, which is then
		// capped at the level's row count, so 3 at level 25.
		float lignes =  mapView.getHeight()/153.6f;
		float colonnes = mapView.getWidth()/153.6f;
		
		this.nbLignesCache = (int)Math.ceil(lignes) + 1;
		this.nbColonnesCache = (int)Math.ceil(colonnes) + 1;
		if (nbLignesCache > getNbLignesMax()) {nbLignesCache = getNbLignesMax();}
		if (nbColonnesCache > getNbColonnesMax()) {nbColonnesCache = getNbColonnesMax();}
		
		bmArr = new Bitmap[nbLignesCache * nbColonnesCache];
		loadedBitmapArray = new Bitmap[nbLignesCache * nbColonnesCache];
		loadedBitmapMap = new CacheObject<Bitmap>(nbLignesCache * nbColonnesCache);
	}
		
	public float getMinScale(){
		return scale_minV;
	}
	
	public int getNiveauZoom() {return -1;}
	public boolean estNiveau(int niv){
		return niv == this.getNiveauZoom();
	}
	
	public int getLargeurCarte(){return 0;}
	public int getHauteurCarte(){return 0;}
	public int getDiviseurCarte(){return 0;}
	
	public int getNbLignesMax(){return 0;}
	public int getNbColonnesMax(){return 0;}
	
	public String getNomImageInAsset(){return "";}
	
	/**
	 * Keeps currentX between view width minus scaled map width and 0; with width 800, map 1500 and
	 * scale 1 that range is -700 to 0. When the map is narrower than the view the lower bound is
	 * positive and the second check wins.
	 */
	public void determineMaxXY(){
		   // pas de depassement d'image ...
	    if (mapView.currentX > 0)
	    	mapView.currentX = 0;
	    float l = mapView.getWidth() -(getLargeurCarte() * mapView.mScale);
	    if (mapView.currentX < l)
	    	mapView.currentX = l;
	    if (mapView.currentY > 0)
	    	mapView.currentY = 0;
	    l = mapView.getHeight() -(getHauteurCarte() * mapView.mScale);
	    if (mapView.currentY < l)
	    	mapView.currentY = l;
	}
		
	public void populateCache(){
		
		   // Top-left visible tile: currentX -600 at scale 1 gives floor(2.34) = 2; the clamps
		   // below keep the whole window inside the grid.
		   int valPosX = (int)Math.floor(mapView.currentX / (-mapView.mScale * SIZE));
		   int valPosY = (int)Math.floor(mapView.currentY / (-mapView.mScale * SIZE));
		   if (valPosX < 0) {valPosX = 0;}
		   if (valPosY < 0) {valPosY = 0;}
		   if (valPosX > getNbColonnesMax() - nbColonnesCache) {valPosX = getNbColonnesMax() - nbColonnesCache;}
		   if (valPosY > getNbLignesMax() - nbLignesCache) {valPosY = getNbLignesMax() - nbLignesCache;}
		   
		   if (valPosX != cacheX || valPosY != cacheY){
			   int posCache = 0;
			   Bitmap bmp=null;
			   
			   // GARDE EN CACHE LES IMAGES AFFICHEES POUR PAS LES RELIRE

				int col = getNbColonnesMax();

				// Parks the old window's tiles in loadedBitmapMap under the grid key column + row
				// times column count, e.g. tile (3,2) on a 12-column grid is 27; slots run column
				// by column, so slot = i × nbLignesCache + j.
				if(cacheX != -1 && cacheY != -1) {
					for (int i = 0; i < nbColonnesCache; i++) {
						for (int j = 0; j < nbLignesCache; j++) {
							if(bmArr[posCache] != null) {
								loadedBitmapArray[posCache] = bmArr[posCache];
								loadedBitmapMap.put(cacheX + i + (cacheY + j) * col, bmArr[posCache]);
							}
							posCache++;
						}
					}
				} else {
					// historic cache
					loadedBitmapMap.clearCache();
				}

			   posCache = 0;
			   for (int i=0; i<nbColonnesCache; i++){
				   for (int j=0; j<nbLignesCache; j++){
					   
					   // A reused tile's entry is set to null so the recycle step below skips it;
					   // tiles not already held are read from assets.
					   bmp = loadedBitmapMap.get(i+valPosX + (j + valPosY)*col);
					   if(bmp == null){
						   bmp = getBitmap(i+valPosX, j+valPosY);
					   } else {
						   loadedBitmapMap.put(i+valPosX + (j + valPosY)*col,null);
					   }
					   
					   bmArr[posCache] = bmp;
					   cacheBitmap.put(posCache,bmArr[posCache]);
					   posCache++;
				   }
			   }

			   	posCache = 0;
				// Anything still in loadedBitmapMap has left the window, so its bitmap is recycled
				// before the map is cleared.
				for (int i = 0; i < loadedBitmapMap.size(); i++) {
					Bitmap bmpToRemove = loadedBitmapMap.valueAt(i);
					if( bmpToRemove != null ) {
						bmpToRemove.recycle();
					}
				}
				loadedBitmapMap.clearCache();

				for (int i = 0; i < nbColonnesCache; i++) {
				   for (int j = 0; j < nbLignesCache; j++) {
					   loadedBitmapArray[posCache] = null;
					   posCache++;
				   }
			   }

			   // Recording the origin last means an unchanged position skips all of this on the
			   // next call.
			   cacheX = valPosX;
			   cacheY = valPosY;
		   }		   
	}
	
	/**
	 * The name is prefix, column, underscore, row and .jpg, e.g. Map/Mixed/25/Mixed_25_3_1.jpg; a
	 * missing or unreadable asset is logged and yields null.
	 */
	Bitmap getBitmap(int colonne, int ligne) {
		StringBuffer nomFichier = new StringBuffer();
		nomFichier.append(getNomImageInAsset());
		nomFichier.append(colonne);
		nomFichier.append(UNDERSCORE);
		nomFichier.append(ligne);
		nomFichier.append(EXTENSION_IMAGE);

		return getBitmapFromAsset(nomFichier.toString());
	}

	Bitmap getBitmapFromAsset(String nomFichier) {
		
		AssetManager assets = mapView.getMapActivity().getAssets();
	    Bitmap bitmap = null;
		try {
	        InputStream stream = assets.open(nomFichier);
	        try {
	            bitmap = BitmapFactory.decodeStream(stream);
	        } finally {
	            stream.close();
	        }
	    } catch (IOException e) {
	        Log.e("LevelXX", "Erreur ouverture fichier image :" + nomFichier);
	    }
	    return bitmap;
	}

	public void drawBitmap(Canvas canvas) {
		try {
			int posCache = 0;
			canvas.setDrawFilter(drawFilter);
			Bitmap bmp=null;
			for (int i=0; i<nbColonnesCache; i++){
			    for (int j=0; j<nbLignesCache; j++){
			    		bmp = cacheBitmap.get(posCache);
			    		if (bmp!=null){
			    			// Tiles are placed at grid position times 256, so slot column 1 with
			    			// cacheX 2 lands at x 768; null slots are skipped.
			    			canvas.drawBitmap(cacheBitmap.get(posCache), (cacheX+i)*SIZE, (cacheY+j)*SIZE, paint);
			    		}
			    		posCache++;
			    }
			}
		} catch (NullPointerException ne) {
			Log.e("Level25", ne.toString());
			// Resetting the origin makes the next populateCache reload the whole window.
			cacheX = -1;
			cacheY = -1;
		}
	}
	
	public void resetView(){
		cacheX = -1;
		cacheY = -1;
		mapView.cacheBitmap.clearCache();
	}
	
	/**
	 * Moving to a level with a higher zoom constant starts at scale 0.6 and moving to a lower one
	 * starts at 1.15; the cache is cleared first either way.
	 */
	public void onLevelChanged(EtatView levelPrec){
		onOrientationChanged(mapView.getMapActivity().orientation);
		resetView();
		if (levelPrec.getNiveauZoom() < this.getNiveauZoom())
		{
			mapView.mScale = 0.6f;
		}
		else
		{
			mapView.mScale = 1.15f;
		}
	}
	
	public void onOrientationChanged(int orientation){
		mapView.cacheBitmap.clearCache();
	}
	
	public boolean estNiveauDisponible(){
		return niveau_dispo;
	}

}
