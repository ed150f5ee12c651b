package fr.zenberel.skiplus.modules.tracking.core.rest;

import android.content.Context;
import android.content.ContextWrapper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.rest.JSONApiService;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.Tracking;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class qui centralise les appels au Web Service RESTFul pour l'application tracking
 * 
 */
public class TrackingRestService extends JSONApiService {

	@SuppressWarnings("unused")
	private static final String TAG = "TrackingDownloadService";
	private static String filepath = "cacheStorage";
	private String rootUrl;
	private final Context context;
	
	// Gestion du mapping JSON
	private static ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	
	public TrackingRestService(Context context) {
		this.context = context;
		// The root URL is read once here. getAllStationsPhotos and getAllStationsVideos re-read it
		// from ConfigHelper on each call instead.
		this.rootUrl = ConfigHelper.getInstance(context).getURLWebService();
	}
	
	/**
	 * Retourne le MD5 correspondant à la chaine passée en paramètre
	 * 
	 * @param pToMD5
	 * @return le MD5 correspondant à la chaine passée en paramètre
	 */
	protected static String getMD5(String pToMD5) {

		// This stays null if MD5 is unavailable. getFileForCacheURL then passes a null name to new
		// File(directory, null).
		String res = null;
		try {

			MessageDigest m;
			m = MessageDigest.getInstance("MD5");

			// getBytes() uses the platform default charset, so a URL with non-ASCII characters,
			// such as the language segment, may hash differently if the charset changes. Existing
			// cache files would then no longer be found.
			byte[] digest = m.digest(pToMD5.getBytes());

			StringBuffer md5Sb = new StringBuffer();

			// Adding 0x100 before toHexString forces three hex digits, and substring(1, 3) keeps
			// the last two, so each byte gives exactly two characters with its leading zero kept.
			// For example, byte 0x0A becomes 0x10A, that is "10a", which gives "0a". The result is
			// 32 lowercase hex characters.
			for (int i = 0; i < digest.length; i++) {
				md5Sb
						.append(Integer.toHexString((digest[i] & 0xFF) | 0x100)
								.substring(1, 3));
			}

			res = md5Sb.toString();

		} catch (NoSuchAlgorithmException e) {

		}

		return res;
	}
	
	//************************************************* TRACKINGS *****************************************************************
	
	/**
	 * Appel au GetTrackings : fait un GET en REST sur le paramètre userId et le paramètre timestamp :
	 * 	.../user/{userId}/track/{timestamp}
	 * Retourne un objet Tracking contenant la réponse du Web Service
	 * @param userId
	 * @param timestamp
	 * @return objet Tracking
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public Tracking getTracking(int userId, long timestamp) throws IOException {
		// Appel au WS
		Tracking response = MAPPER.readValue(executeGet(rootUrl.concat("/user/"+userId+"/track/"+timestamp)), Tracking.class);
		return response;
	}

	/**
	 * Appel au sendTracking : fait un POST en REST sur le paramètre userId et l'objet JSON Tracking  :
	 * 	.../user/{userId}/track
	 * @param userId
	 * @param trackingRequest
	 * @throws IOException
	 */
	public void sendTracking(int userId, Tracking trackingRequest) throws IOException {
		String json = MAPPER.writeValueAsString(trackingRequest);
		executePost(rootUrl.concat("/user/"+userId+"/track"), json);
	}
	
	//************************************************* STATISTIQUES *****************************************************************
	
	/**
	 * Appel au GetAllStatistics : fait un GET en REST sur le paramètre userId :
	 * 	.../user/{userId}/stat
	 * Désérialise la réponse du Web Service sous forme d'un objet Java
	 * et retourne une liste d'objet "Statistic"
	 * @param userId
	 * @return List<Statistic>
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public List<Statistic> getAllStatistics(int userId) throws IOException {
		// Appel au WS
		List<Statistic> response = MAPPER.readValue(executeGet(rootUrl.concat("/user/"+userId+"/stat")), new TypeReference<List<Statistic>>() {});
		return response;
	}
	
	/**
	 * Envoi d'une statistique : fait un POST en REST avec les valeurs de la statistique :
	 * 	.../user/{userId}/stat/year/{year}/month/{month}/day/{day}
	 * @param statistic
	 * @throws IOException
	 */
	public void sendStatistic(fr.zenberel.skiplus.modules.tracking.core.model.Statistic statistic) throws IOException {
		
		// payload
		String json = "{\"altMax\":"+statistic.getMaxAltitude()+",\"speedMax\":"+statistic.getMaxSpeed()+",\"nbLift\":"+statistic.getNbDown()+",\"dist\":"+statistic.getDistance()+",\"denivele\":"+statistic.getDenivele()+",\"idStation\":"+statistic.getStation().getId()+",\"pointsBadges\":"+statistic.getPointsBadges()+",\"pointsDenivele\":"+statistic.getPointsDenivele()+"}";
		
		// Appel au WS
		executePost(rootUrl.concat("/user/" + statistic.getUser().getId() + "/stat/year/" + statistic.getYear() + "/month/" + statistic.getMonth() + "/day/" + statistic.getDay()), json);
	}
	
	//***************************************************** STATIONS *****************************************************************
	
	/**
	 * Appel au getAllStations : fait un GET en REST TimeStamp qui sera retourné par le Ws :
	 * 	.../stations/{timestamp}
	 * Désérialise la réponse du Web Service sous forme d'un objet Java
	 * et retourne un objet  "AllStationsResponse"
	 * @param timestamp
	 * @return AllStationsResponse
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public AllStationsResponse getAllResorts(long timestamp) throws IOException {
		// Appel au WS
		AllStationsResponse response = MAPPER.readValue(executeGet(rootUrl.concat("/stations/"+timestamp)), AllStationsResponse.class);
		return response;
	}
	
	/**
	 * Récupère les photos de toutes les stations : fait un GET en REST :
	 * 	.../medias/station/0/photos
	 * @return Flux JSON
	 * @throws IOException
	 */
	public String getAllStationsPhotos() throws IOException {
		// Appel au WS
		return executeGet(ConfigHelper.getInstance(context).getURLWebService().concat("/medias/station/0/photos"));
	}
	
	/**
	 * Récupère les vidéos de toutes les stations : fait un GET en REST :
	 * 	.../medias/station/0/videos
	 * @return Flux JSON
	 * @throws IOException
	 */
	public String getAllStationsVideos() throws IOException {
		// Appel au WS
		return executeGet(ConfigHelper.getInstance(context).getURLWebService().concat("/medias/station/0/videos"));
	}

	//************************************************* BADGES ET CHALLENGES *****************************************************************
	
	/**
	 * Appel au getAllChallenges : fait un GET en REST userId, langue, stationId, timestamp qui seront retournés par le Ws :
	 * 	"/user/{userId}/challenges/station/{stationId}/lang/{lang}/timestamp/{timestamp}
	 * Désérialise la réponse du Web Service sous forme d'un objet Java
	 * et retourne un objet  "AllChallengesResponse"
	 * @param userId
	 * @param idStation
	 * @param language
	 * @param timestamp
	 * @return AllChallengesResponse
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public AllChallengesResponse getAllChallenges(int userId, int idStation, String language, long timestamp) throws IOException {
		
		// JSON
		String json = null;
		
		// URL web service
		String url = rootUrl.concat("/user/"+userId+"/challenges/station/"+idStation+"/lang/"+language+"/timestamp/"+timestamp);
		
		// Si fichier on le récupère
		json = retrieveJSON(url);
		// si erreur lors de la récupération => appel au WS
		if (json==null) {
			// The cache is written only after executeGet returns. If the call throws, nothing is
			// saved and the exception goes to the caller.
			json = executeGet(url);
			// Sauvegarde en local
			saveJSON(json, url);
		}
		// Désérialisation
		AllChallengesResponse response = MAPPER.readValue(json, AllChallengesResponse.class);
		return response;
	}
	
	/**
	 * Appel au getAllBadges : fait un GET en REST userId, langue, stationId, timestamp qui seront retournés par le Ws :
	 * 	"/user/{userId}/badges/station/{stationId}/lang/{lang}/timestamp/{timestamp}
	 * Désérialise la réponse du Web Service sous forme d'un objet Java
	 * et retourne un objet  "AllBadgesResponse"
	 * @param userId
	 * @param idStation
	 * @param language
	 * @param timestamp
	 * @return AllBadgesResponse
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public AllBadgesResponse getAllBadges(int userId, int idStation, String language, long timestamp) throws IOException {
		
		// JSON
		String json = null;
		
		// URL web service
		String url = rootUrl.concat("/user/"+userId+"/badges/station/"+idStation+"/lang/"+language+"/timestamp/"+timestamp);
		
		// Si fichier on le récupère
		json = retrieveJSON(url);
		// si erreur lors de la récupération => appel au WS
		if (json==null) {
			// This is the same cache-then-network order as getAllChallenges. Note that the cached
			// JSON is read back with its line breaks removed, which is harmless for JSON, whose
			// whitespace between tokens is optional.
			json = executeGet(url);
			// Sauvegarde en local
			saveJSON(json, url);
		}
		
		// désérialisation
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = MAPPER.readValue(json, HashMap.class);
		
		// construit la réponse
		AllBadgesResponse response = new AllBadgesResponse();
		
		// Timestamp
		response.setTimestamp(Long.parseLong(""+result.get("timestamp")));
		
		// Badges
		List<Object> badges = (List<Object>) result.get("badges");
		
		// enumeration
		for(Object badgeJSON : badges) {
			// The badge list is read by hand rather than mapped to a typed class. Each "" + value
			// turns a missing key into the text "null", so string fields hold "null" instead of
			// null.
			@SuppressWarnings("unchecked")
			Map<String, Object> badgeMap = (Map<String, Object>) badgeJSON;
			// Fill badge
			Badge badge = new Badge();
			// The id, from, to, rfid, points and dateObtained fields are required. A missing or
			// non-integer value throws NumberFormatException and aborts the whole response.
			badge.setId(Integer.parseInt(""+badgeMap.get("id")));
			badge.setName(""+badgeMap.get("name"));
			badge.setDesc(""+badgeMap.get("desc"));
			badge.setImage(""+badgeMap.get("image"));
			badge.setBackground(""+badgeMap.get("background"));
			badge.setFrom(Integer.parseInt(""+badgeMap.get("from")));
			badge.setTo(Integer.parseInt(""+badgeMap.get("to")));
			badge.setCriteriaType(""+badgeMap.get("criteriaType"));
			badge.setCriteriaValue(""+badgeMap.get("criteriaValue"));
			badge.setRfid(Integer.parseInt(""+badgeMap.get("rfid")));
			badge.setPoints(Integer.parseInt(""+badgeMap.get("points")));
			badge.setBackgroundColor(""+badgeMap.get("backgroundColor"));		
			badge.setBackgroundRect(""+badgeMap.get("backgroundRect"));
			badge.setImageRect(""+badgeMap.get("imageRect"));
			// libelleGain and idStation are the only optional badge fields. When absent they keep
			// whatever default Badge gives them.
			if(badgeMap.get("libelleGain") != null)
				badge.setLibelleGain(""+badgeMap.get("libelleGain"));
			// Boolean.parseBoolean returns false for anything other than "true", including a
			// missing key, so it never throws.
			badge.setObtained(Boolean.parseBoolean(""+badgeMap.get("obtained")));
			badge.setPushGain(Boolean.parseBoolean(""+badgeMap.get("pushGain")));
			if(badgeMap.get("idStation") != null)
				badge.setIdStation((Integer.parseInt(""+(badgeMap.get("idStation")))));
			badge.setDateObtained(Integer.parseInt(""+badgeMap.get("dateObtained")));
			
			// challenges
			List<Object> badgeChallengeList = (List<Object>) badgeMap.get("challenges");
			// A badge without a "challenges" key makes this loop throw NullPointerException, so
			// the list must be present, even if empty.
			for(Object badgeChallengeJSON : badgeChallengeList) {
				@SuppressWarnings("unchecked")
				Map<String, Object> badgeChallengeMap = (Map<String, Object>) badgeChallengeJSON;
				// fill
				BadgeChallenge badgeChallenge = new BadgeChallenge();
				badgeChallenge.setIdChallenge(Integer.parseInt(""+badgeChallengeMap.get("idChallenge")));
				badgeChallenge.setImage(""+badgeChallengeMap.get("image"));
				badgeChallenge.setDesc(""+badgeChallengeMap.get("desc"));
				badgeChallenge.setBackground(""+badgeChallengeMap.get("background"));
				badgeChallenge.setBackgroundColor(""+badgeChallengeMap.get("backgroundColor"));
				badgeChallenge.setBackgroundRect(""+badgeChallengeMap.get("backgroundRect"));
				badgeChallenge.setImageRect(""+badgeChallengeMap.get("imageRect"));
				// add
				badge.getChallenges().add(badgeChallenge);
			}
			
			// add
			response.getBadges().add(badge);
		}
		
		return response;
	}

	
	/**
	 * Appel au sendBadge : fait un GET en REST userId, idBadge, timestamp qui seront retournés par le Ws :
	 * 	"/user/{userId}/badge/{idBadge}/timestamp/{timestamp}
	 * Désérialise la réponse du Web Service sous forme d'un objet Java
	 * et retourne un boolean  
	 * @param userId
	 * @param idBadge
	 * @param timestamp
	 * @return boolean
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public boolean sendBadge(int userId, int idBadge, long timestamp) throws IOException {
		
		// Only statut 0 counts as success. Any other value gives false, and a missing statut
		// throws NumberFormatException.
		boolean ret = false;
	
		// appel au WS
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = MAPPER.readValue(executeGet(rootUrl.concat("/user/"+userId+"/badge/"+idBadge+"/timestamp/"+timestamp)), HashMap.class);
		
		// parse
		int statut = Integer.parseInt(""+result.get("statut"));
		
		// statut 0 => ok
		if(statut == 0)
			ret = true;
		
		return ret;
		
	}
	
	//********************************************************* DETAIL STATION **********************************************************
	/**
	 * Appel au getDetailStation : fait un GET en REST stationId qui sera retourné par le Ws :
	 * 	.../station/{stationId}
	 * Désérialise la réponse du Web Service sous forme d'un objet Java
	 * et retourne un objet  "DetailStation"
	 * @param stationId
	 * @return DetailStation
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public DetailStation getDetailStation(int stationId) throws IOException {
		
		HashMap<String, Object> result = MAPPER.readValue(executeGet(rootUrl.concat("/station/"+stationId)), HashMap.class);
		
		DetailStation detailStation = new DetailStation();		
		// statut is mandatory here. Every other field is set only when present, so absent ones
		// keep DetailStation's defaults.
		detailStation.setStatut(Integer.valueOf(""+result.get("statut")));
		
		if(result.get("etatCielStation") != null)
			detailStation.setEtatCielStation(Integer.valueOf(""+result.get("etatCielStation")));
		if(result.get("etatCielAltitude") != null)
			detailStation.setEtatCielAltitude(Integer.valueOf(""+result.get("etatCielAltitude")));
		if(result.get("tempStation") != null)
			detailStation.setTempStation(Integer.valueOf(""+result.get("tempStation")));
		if(result.get("tempAltitude") != null)
			detailStation.setTempAltitude(Integer.valueOf(""+result.get("tempAltitude")));
		if(result.get("hauteurNeigeStation") != null)
			detailStation.setHauteurNeigeStation(Integer.valueOf(""+result.get("hauteurNeigeStation")));
		if(result.get("hauteurNeigeAltitude") != null)
			detailStation.setHauteurNeigeAltitude(Integer.valueOf(""+result.get("hauteurNeigeAltitude")));
		if(result.get("hauteurNeigeFraiche") != null)
			detailStation.setHauteurNeigeFraiche(Integer.valueOf(""+result.get("hauteurNeigeFraiche")));	
		if(result.get("appIdiPhone") != null)
			detailStation.setAppIdiPhone(String.valueOf(result.get("appIdiPhone")));
		if(result.get("appUrliPhone") != null)
			detailStation.setAppUrliPhone(String.valueOf(result.get("appUrliPhone")));
		if(result.get("appIdAndroid") != null)
			detailStation.setAppIdAndroid(String.valueOf(result.get("appIdAndroid")));
		if(result.get("appUrlAndroid") != null)
			detailStation.setAppUrlAndroid(String.valueOf(result.get("appUrlAndroid")));
		if(result.get("urlImageApplication") != null)
			detailStation.setUrlImageApplication(String.valueOf(result.get("urlImageApplication")));

		if(result.get("nbPistesTotal") != null)
			detailStation.setNbPistesTotal(Integer.valueOf(""+result.get("nbPistesTotal")));
		if(result.get("nbPistesOuvertes") != null)
			detailStation.setNbPistesOuvertes(Integer.valueOf(""+result.get("nbPistesOuvertes")));	
		if(result.get("nbRemonteesTotal") != null)
			detailStation.setNbRemonteesTotal(Integer.valueOf(""+result.get("nbRemonteesTotal")));
		if(result.get("nbRemonteesOuvertes") != null)
			detailStation.setNbRemonteesOuvertes(Integer.valueOf(""+result.get("nbRemonteesOuvertes")));	


		return detailStation;
	}
	
	//*********************************************** FICHIERS EN CACHE ********************************************************************
	
	/**
	 * Enregistre une réponse d'appel RESTFul en cache
	 * 
	 * @param json
	 * @param url
	 */
	protected void saveJSON(String json, String url) {

		try {

			// sauvegarde le JSON en cache
			FileOutputStream fos = new FileOutputStream(this.getFileForCacheURL(url));
			// The bytes use the platform default charset, the same one InputStreamReader uses in
			// retrieveJSON, so the two stay consistent on one device. The stream is not closed if
			// write throws, and write errors are silently ignored.
			fos.write(json.getBytes());
			fos.close();
			
		} catch (IOException e) {

		}

	}

	/**
	 * Récupère une réponse d'appel RESTFul depuis le cache
	 * 
	 * @param url
	 * @return le JSON en cache, ou null s'il n'a pas pu être lu
	 */
	protected String retrieveJSON(String url) {

		// This returns null only on IOException, which includes a missing cache file. That null is
		// what triggers the network call. An existing but empty file returns "", not null.
		String result;
		try {
			result = "";
			FileInputStream fis = new FileInputStream(this.getFileForCacheURL(url));
			DataInputStream in = new DataInputStream(fis);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null)  {
				
				// readLine drops line terminators, so the text is rebuilt without newlines.
				result += strLine;
			}
			// Closing the DataInputStream also closes the underlying FileInputStream. On an
			// exception mid-read, nothing is closed.
			in.close();

		} catch (IOException e) {
			result = null;
		}

		return result;

	}
	
	/**
	 * Retourne le fichier de cache associé à une URL (nommé par le MD5 de l'URL)
	 * 
	 * @param url
	 * @return le fichier de cache
	 */
	protected File getFileForCacheURL(String url) {
		
		// The file is named by the MD5 of the URL, so any characters in the URL are allowed and
		// the name is always 32 characters long.
		String filename = getMD5(url);
		
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
		// getDir creates the directory if needed. It is private to the app, and this same name is
		// used by eraseTmpFiles.
		File directory = cw.getDir(filepath, Context.MODE_PRIVATE);
		File cacheFile = new File(directory, filename);
		
		return cacheFile;
	}
	
	/**
	 * Suppression des fichiers temporaires
	 * 
	 * @return true si le répertoire de cache a été supprimé
	 */
	public boolean eraseTmpFiles() {
		
		ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
		File directory = cw.getDir(filepath, Context.MODE_PRIVATE);

		// le répertoire doit être vide pour pouvoir être supprimé
		File[] files = directory.listFiles();
		// listFiles returns null if the path is not a readable directory, so the loop is skipped
		// in that case.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		// Returns false if any file could not be deleted, because a non-empty directory cannot be
		// removed. The next getDir call recreates the directory.
		return directory.delete();
		
	}


}
