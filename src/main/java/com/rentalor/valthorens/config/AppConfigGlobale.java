package com.rentalor.valthorens.config;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.rootfct.RootFct;
import com.rentalor.valthorens.rootfct.RootFctCategorie;
import com.rentalor.valthorens.rootfct.RootFctMap;
import com.rentalor.valthorens.rootfct.RootFctMeteo;
import com.rentalor.valthorens.rootfct.RootFctMyski;
import com.rentalor.valthorens.rootfct.RootFctSearch;
import com.rentalor.valthorens.rootfct.RootFctVideo;
import com.rentalor.valthorens.rootfct.RootFctWebcam;

public class AppConfigGlobale {


	
	// ***** DEBUT CONFIG PHASE1 ******************************************************
	// Langues
	// *!*!-> La langue ^par defaut est la premier! de la liste. 
	// Pour utiliser le francais ou l'anglais 
	public static final String[] APP_LANGUES = {"en","fr"};
	
	// Numero de téléphone pour les urgences
	// ***************! 
	// ** ! NUMERO TELEPHONE !
	// ***************! 
	public static final String NUMERO_TEL_SECOURS  = "+33400000000";
	
	// Nom de domaine et nom de station sur le serveur backoffice
	// **********************! 
	// **** NOM DE SERVEUR BACKOFFICE *****! 
	// **********************! 
	public static final String BACKOFFICE_DOMAINE = "3%20vallees%202010-2011" ; // nom du domaine
	/**
	 * Names are already URL-encoded (%20 for spaces) and go into requests as they stand.
	 */
	public static final String BACKOFFICE_STATION = "Val%20Thorens%202010-2011" ;// nom de la station 
	// ! -----------------------------------------------------------	
	
	// ****!
	// !*!*! CONFIGURATION MENU PRINCIPAL
	// ****!
	// ROOT_CLASS_FCT : Description des fonctions du menue principal : 
	// ---------------
	// Ordre d'affichage des items dans le menu principal. 
	
	// Identifiant vers les ressources 
	// (idbutton,idlibbutton,idiconbutton,idlibFct)
	public static final RootFct[]    ROOT_CLASS_FCT  = {
		// Affichage Carte
		new RootFctMap(R.id.btn1id, R.id.textbtn1id,R.drawable.domainebutton1,R.string.menuMapKey), // carte 	
		// Mon ski 	
		new RootFctMyski(R.id.btn2id,R.id.textbtn2id,R.drawable.myskibutton1,R.string.menuMySkiKey),
		//Meteo		
		new RootFctMeteo(R.id.btn3id,R.id.textbtn3id,R.drawable.meteobutton1,R.string.menuMeteoKey),
		// webcams
		new RootFctWebcam(R.id.btn4id,R.id.textbtn4id,R.drawable.webcamsbutton1,R.string.menuWebcamsKey),
		// Affichage libres (id image bouton,id libellé, id de la catégorie)
		new RootFctCategorie(R.id.btn5id,R.id.textbtn5id,R.drawable.lastationbutton,R.string.menuCategory1Key,1), // decrit une categorie
		new RootFctCategorie(R.id.btn6id,R.id.textbtn6id,R.drawable.agendabutton,R.string.menuCategory2Key,2), // decrit une categorie
		// affichage "Video"
		new RootFctVideo(R.id.btn7id,R.id.textbtn7id,R.drawable.videosbutton1,R.string.menuVideosKey),
		// Affichage Recherche 
		new RootFctSearch(R.id.btn8id,R.id.textbtn8id,R.drawable.searchbutton,R.string.menuSearchKey) // Recherche

	};
	
}
