/*
 * Central constants for the app: back-office URL templates and their builders, map zoom limits,
 * icon and map type codes, and lookup tables from codes to resources. The builders append a
 * template to BACKOFFICE_IP and replace its @...@ placeholders. @lang@ is filled with the device
 * language if the app supports it, otherwise with the first configured language.
 */
package com.rentalor.valthorens.utils;

import android.util.SparseIntArray;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.config.AppConfigGlobale;

import java.util.Locale;

public final class ParamUtil {

	private ParamUtil() {
	};

	public static final boolean LOGV = false;




	public static final float MAP_FACT_ZOOM_MAX = 1.2f;

	public static final float MAP_FACT_ZOOM_MAX_L_LEVEL = 3.55f;

	/**
	 * 0.75 × 0.80 evaluates to 0.6.
	 */
	public static final float MAP_FACT_ZOOM_MIN = 0.75f * 0.80f;

	public static final String SYMBOLE_CELSIUS = "°C";

	public static final int MAP_ICON_DOMAINE_ID = 0;
	public static final int MAP_ICON_STATION_ID = 1;

	public static final String DOMAINE = "domaine";
	public static final String ITINERAIRE = "itineraire";


	public static final int SIZE_IMAGE_MAP = 256;


	/**
	 * Read once when the class loads, so getLangue does not pick up a later change of device
	 * language.
	 */
	private static final String LANGUE_LOCALE = Locale.getDefault()
			.getLanguage();
	/**
	 * The templates below are appended to this base, which ends in a slash.
	 */
	public static final String BACKOFFICE_IP = "http://backoffice.example:8888/ski2/";
	private static final String URL_METEO = "Meteo?lang=fr&resort=@resort";
	private static final String URL_URGENCE = "FirstAid?resort=Val%20Thorens%202010-2011";
	private static final String URL_SKIDATA = "SkiData?resort=3%20vallees%202010-2011&version=2";
	private static final String URL_SEARCH = "SearchEngine?lang=@lang@&resort=Val%20Thorens%202010-2011&resortMap=3%20vallees%202010-2011&keywords=@keyword@&version=2";
	private static final String URL_WEBCAM_LIST = "WebcamList?lang=@lang@&resort=Val%20Thorens%202010-2011&lat=0&long=0";
	private static final String URL_WEBCAM_BY_ID = "GetWebcam?id=";
	private static final String URL_MAP_CATEGORY = "MapCategory?lang=@lang@&resort=Val%20Thorens%202010-2011&version=2";
	private static final String URL_ARTICLE_LIST = "ListArticle?lang=@lang@&resort=Val%20Thorens%202010-2011&id=@idNiveau@&lat=@latitude@&long=@longitude@&version=2";
	private static final String URL_VIDEO_LIST = "GetVideos?lang=@lang@&resort=Val%20Thorens%202010-2011&version=2";
	private static final String URL_VIDEO_BY_ID = "GetVideo?lang=@lang@&id=";
	private static final String URL_ARTICLE_BY_ID = "DetailArticle?lang=@lang@&id=@id@&version=2";
	
	private static final String URL_ITINERARY_LIST = "GetItineraries?lang=@lang@&resort=3%20vallees%202010-2011&version=2";
	private static final String URL_ITINERARY_BY_ID = "GetItinerary?lang=@lang@&id=";
	private static final String URL_ITINERARY_IMAGE_BY_ID = "GetItineraryImage?version=2&id=";
	private static final String URL_GETICONS_DOMAINE = "GetIcons?resort=3%20vallees%202010-2011&iconTypeId=@iconId@";
	private static final String URL_GETICONS_STATION = "GetIcons?resort=Val%20Thorens%202010-2011&iconTypeId=@iconId@";
	

	public static String getUrlMeteo(String resortName) {
		return BACKOFFICE_IP
				+ URL_METEO.replace("@resort", resortName);
	}

	public static String getUrlSkiData() {
		
		return BACKOFFICE_IP + URL_SKIDATA;
	}
	
	public static String getUrlIconsDomaine(int iconId) {
		return BACKOFFICE_IP + URL_GETICONS_DOMAINE.replace("@iconId@", String.valueOf(iconId));
	}
	
	public static String getUrlIconsStation(int iconId) {
		return BACKOFFICE_IP + URL_GETICONS_STATION.replace("@iconId@", String.valueOf(iconId));
	}

	public static String getUrlMapCategory() {
		return BACKOFFICE_IP + URL_MAP_CATEGORY.replace("@lang@", getLangue());

	}

	/**
	 * The numbers are written with String.valueOf. For example, idNiveau 3, latitude 12.5 and
	 * longitude -3.25 give id=3&lat=12.5&long=-3.25.
	 */
	public static String getUrlListArticle(int idNiveau, double latitude, double longitude) {
		String result = BACKOFFICE_IP
				+ URL_ARTICLE_LIST.replace("@lang@", getLangue());
		result = result.replace("@idNiveau@", String.valueOf(idNiveau));
		result = result.replace("@latitude@", String.valueOf(latitude));
		result = result.replace("@longitude@", String.valueOf(longitude));

		return result;
	}
	/**
	 * url is appended directly to the base, so it must be a relative path that already carries a
	 * query string, since "&version=2" follows it.
	 */
	public static String getUrlDetailArticle(String url) {
		return BACKOFFICE_IP
				+ url + "&version=2";

	}
	public static String getUrlDetailArticleById(String id) {
		return 
				URL_ARTICLE_BY_ID.replace("@lang@", getLangue()).replace("@id@", id);

	}
	public static String getUrlWebcamList() {
		
		return BACKOFFICE_IP + URL_WEBCAM_LIST.replace("@lang@", getLangue());
	}
	/**
	 * The id is appended after "id=", so 7 gives GetWebcam?id=7.
	 */
	public static String getUrlWebcam(int id) {
		
		return BACKOFFICE_IP + URL_WEBCAM_BY_ID + id;
	}
	
	public static String getUrlSearch(String keyword) {
		return (BACKOFFICE_IP + URL_SEARCH.replace("@lang@", getLangue())).replace("@keyword@", keyword);
	}
	public static String getUrlVideo() {
		
		return BACKOFFICE_IP + URL_VIDEO_LIST.replace("@lang@", getLangue());
	}
	public static String getUrlVideo(int id) {
		
		return  BACKOFFICE_IP + URL_VIDEO_BY_ID.replace("@lang@", getLangue()) + id;
	}
	
	public static String getUrlItinerary() {
		
		return BACKOFFICE_IP + URL_ITINERARY_LIST.replace("@lang@", getLangue());
	}
	public static String getUrlItinerary(int id) {
		
		return  BACKOFFICE_IP + URL_ITINERARY_BY_ID.replace("@lang@", getLangue()) + id;
	}
	public static String getUrlItineraryImage(int id) {
		
		return BACKOFFICE_IP + URL_ITINERARY_IMAGE_BY_ID + id;
	}

	
	/**
	 * Returns the first APP_LANGUES entry that equals the device language ignoring case, in the
	 * array's own spelling. With no match it falls back to entry 0, so the array must not be
	 * empty.
	 */
	public static String getLangue() {
		for (final String element : AppConfigGlobale.APP_LANGUES)
			if (LANGUE_LOCALE.equalsIgnoreCase(element))
				return element;
		return AppConfigGlobale.APP_LANGUES[0];
	}
	
	public static final String FILE_GPS_RESOURCE_XML = "xmlgpsresource.xml";
	public static final String FILE_RESOURCE_XML =  "XmlResource.xml";
	 
	 /**
	  * Keys 1 to 6 map to drawables m1 to m6, and get on any other key returns 0.
	  */
	 public static final SparseIntArray MAP_DRAWABLE_CIEL = new SparseIntArray(6);
	
	 static{
		 MAP_DRAWABLE_CIEL.append(1, R.drawable.m1);
		 MAP_DRAWABLE_CIEL.append(2, R.drawable.m2);
		 MAP_DRAWABLE_CIEL.append(3, R.drawable.m3);
		 MAP_DRAWABLE_CIEL.append(4, R.drawable.m4);
		 MAP_DRAWABLE_CIEL.append(5, R.drawable.m5);
		 MAP_DRAWABLE_CIEL.append(6, R.drawable.m6);
	 }
	 
	 /**
	  * This static block comes before the TYPE_RESULT_SEARCH_* fields, but they are compile-time
	  * constants inlined here. The keys are therefore 1 to 5 as declared, not 0.
	  */
	 public static final SparseIntArray TYPE_RESULT_SEARCH_LIB = new SparseIntArray(5);
		
	 static{
		 TYPE_RESULT_SEARCH_LIB.append(ParamUtil.TYPE_RESULT_SEARCH_ARTICLE, R.string.searchArticlesKey);
		 TYPE_RESULT_SEARCH_LIB.append(ParamUtil.TYPE_RESULT_SEARCH_SLOPE, R.string.searchSlopesKey);
		 TYPE_RESULT_SEARCH_LIB.append(ParamUtil.TYPE_RESULT_SEARCH_ITINERARY, R.string.searchItinerariesKey);
		 TYPE_RESULT_SEARCH_LIB.append(ParamUtil.TYPE_RESULT_SEARCH_WEBCAM, R.string.searchWebcamsKey);
		 TYPE_RESULT_SEARCH_LIB.append(ParamUtil.TYPE_RESULT_SEARCH_VIDEO, R.string.searchVideosKey);
	 }

	 /**
	  * Type codes for search hits. SRAdapterView uses them to pick the label and to choose which
	  * attribute to show.
	  */
	 public static final int TYPE_RESULT_SEARCH_ARTICLE = 1;
	 public static final int TYPE_RESULT_SEARCH_SLOPE = 2;
	 public static final int TYPE_RESULT_SEARCH_ITINERARY = 3;
	 public static final int TYPE_RESULT_SEARCH_WEBCAM = 4;
	 public static final int TYPE_RESULT_SEARCH_VIDEO = 5;
	 
	 /**
	  * Map type codes: MAP_TYPE_I_AUCUN is -1, and the others run from 0 to 9 without gaps.
	  */
	 public static final int MAP_TYPE_I_AUCUN = -1;
		public static final int MAP_TYPE_I_ETAT_PISTE = 0;
	    public static final int MAP_TYPE_I_HORAIRE_PISTE = 1;
	    public static final int MAP_TYPE_I_MES_AMIS = 2;
	    public static final int MAP_TYPE_I_SECOURS = 3;
	    public static final int MAP_TYPE_I_RESTAURANT = 4;
	    public static final int MAP_TYPE_I_TOILETTES = 5;
	    public static final int MAP_TYPE_I_OFFICE_TOUR = 6;
	    public static final int MAP_TYPE_I_CAISSE = 7;
	    public static final int MAP_TYPE_I_WEBCAM = 8;
	    public static final int MAP_TYPE_I_BUS = 9;
	 
}
