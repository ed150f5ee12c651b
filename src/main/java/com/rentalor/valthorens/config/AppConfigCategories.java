package com.rentalor.valthorens.config;

import android.util.SparseIntArray;

import com.rentalor.valthorens.R;

public class AppConfigCategories {
	
	// *************** Données programme ***************************************
	// U Contient l'ensemble des catégories utilisées pour le menu principal
	// Indice : id de la CATEGORIES_ID, valeur : id de la catégorie en ressource
	public static final SparseIntArray CATEGORIES_ID = new SparseIntArray(2);
	static {
    	// Keys must match the category ids passed to RootFctCategorie in AppConfigGlobale.
    	CATEGORIES_ID.append(1, 1);
 		CATEGORIES_ID.append(2, 2);
     }	
	
	// U Contient les libelles du menu principal
	// Indice : id de la CATEGORIES_LIB, valeur : id de la Ressource de la RootFct
	public static final SparseIntArray CATEGORIES_LIB = new SparseIntArray(2);
	static {
		// Same keys as CATEGORIES_ID; each points to the label resource of that menu entry.
		CATEGORIES_LIB.append(1, R.string.menuCategory1Key);
		CATEGORIES_LIB.append(2, R.string.menuCategory2Key);
     }   
}
