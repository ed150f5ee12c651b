/*
 * Translates string codes from article data into drawable resource IDs and localized day labels.
 * Six static maps, filled once when the class loads, tie the codes in the nested constant classes
 * to pictograms. The per-category getters look a code up in its map and return the ID, or null
 * when the code is absent. The maps are shared by all instances and are only read after loading.
 * getDayLabel is the one method that needs the injected context, to resolve string resources.
 */
package fr.zenberel.modules.common.article.core;

import android.content.Context;

import fr.zenberel.modules.common.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Marked as an AndroidAnnotations bean, which is how the context field below gets filled; an
 * instance built with plain new keeps a null context, so getDayLabel would throw.
 */
@EBean
public class ArticleHelper {

	/**
	 * Injected root context; getDayLabel is the only reader.
	 */
	@RootContext
	Context context;
	
	/**
	 * Each map keys an exact, case-sensitive code string to an R.drawable ID. A code missing from
	 * a map makes its getter return null rather than fail.
	 */
	private static final Map<String, Integer> servicesMap;
	private static final Map<String, Integer> paymentMap;
	private static final Map<String, Integer> accessibilityMap;
	private static final Map<String, Integer> equipmentsMap;
	private static final Map<String, Integer> commoditiesMap;
	private static final Map<String, Integer> activitiesMap;
	
	static {
		// The static initialiser runs once per class load, before any getter can be called, so the
		// maps are complete on first use. One drawable can serve several codes: CATERING here and
		// RESTAURANT in equipmentsMap both give picto_b_restaurant.
		servicesMap = new HashMap<String, Integer>();
		servicesMap.put(SERVICES.WIFI, R.drawable.picto_b_wifi);
		servicesMap.put(SERVICES.MASSAGE, R.drawable.picto_b_massage);
		servicesMap.put(SERVICES.CATERING, R.drawable.picto_b_restaurant);
		servicesMap.put(SERVICES.ALLOWEDPETS, R.drawable.picto_b_animaux);
		servicesMap.put(SERVICES.SURCHARGEDALLOWEDPETS, R.drawable.picto_b_animaux_supplement);

		// Payment codes map to the icon_ drawables, while every other category uses the picto_b_
		// set.
		paymentMap = new HashMap<String, Integer>();
		paymentMap.put(PAYMENTS.AMERICANEXPRESS, R.drawable.icon_americanexpress);
		paymentMap.put(PAYMENTS.CAFVOUCHER, R.drawable.icon_caf);
		paymentMap.put(PAYMENTS.CREDITCARD, R.drawable.icon_cb);
		paymentMap.put(PAYMENTS.DINERSCLUB, R.drawable.icon_dinersclub);
		paymentMap.put(PAYMENTS.CHECK, R.drawable.icon_cheque);
		paymentMap.put(PAYMENTS.TRAVELCHECK, R.drawable.icon_cheque_voyage);
		paymentMap.put(PAYMENTS.HOLIDAYCHECK, R.drawable.icon_chequevacances);
		paymentMap.put(PAYMENTS.RESTAURANTCHECK, R.drawable.icon_ticketrestaurant);
		paymentMap.put(PAYMENTS.CASH, R.drawable.icon_cash);
		paymentMap.put(PAYMENTS.FOREIGNCURRENCY, R.drawable.icon_devises);
		paymentMap.put(PAYMENTS.PAYPAL, R.drawable.icon_paypal);
		paymentMap.put(PAYMENTS.WIRETRANSFER, R.drawable.icon_virement);

		// No accessibility pictos are registered
		accessibilityMap = new HashMap<String, Integer>();

		// Parking, leisure and building facilities; NINEHOLEGOLF and EIGHTTEENHOLEGOLF have their
		// own pictos apart from GOLF.
		equipmentsMap = new HashMap<String, Integer>();
		equipmentsMap.put(EQUIPEMENTS.TOLPARKING, R.drawable.picto_b_parking_payant);
		equipmentsMap.put(EQUIPEMENTS.BUSPARKING, R.drawable.picto_b_parking_car);
		equipmentsMap.put(EQUIPEMENTS.PRIVATEPARKING, R.drawable.picto_b_parking_prive);
		equipmentsMap.put(EQUIPEMENTS.PARKINGLOT, R.drawable.picto_b_parking);
		equipmentsMap.put(EQUIPEMENTS.GARAGE, R.drawable.picto_b_parking_couvert);
		equipmentsMap.put(EQUIPEMENTS.CINEMA, R.drawable.picto_b_cinema);
		equipmentsMap.put(EQUIPEMENTS.NIGHTCLUB, R.drawable.picto_b_discotheque);
		equipmentsMap.put(EQUIPEMENTS.LIBRARY, R.drawable.picto_b_bibliotheque);
		equipmentsMap.put(EQUIPEMENTS.PLAYROOM, R.drawable.picto_b_salle_jeux);
		equipmentsMap.put(EQUIPEMENTS.POOL, R.drawable.picto_b_piscine);
		equipmentsMap.put(EQUIPEMENTS.INDOORPOOL, R.drawable.picto_b_piscine_couverte);
		equipmentsMap.put(EQUIPEMENTS.OUTDOORPOOL, R.drawable.picto_b_piscine_outdoor);
		equipmentsMap.put(EQUIPEMENTS.GOLF, R.drawable.picto_b_golf);
		equipmentsMap.put(EQUIPEMENTS.NINEHOLEGOLF, R.drawable.picto_b_golf_9);
		equipmentsMap.put(EQUIPEMENTS.EIGHTTEENHOLEGOLF, R.drawable.picto_b_golf_18);
		equipmentsMap.put(EQUIPEMENTS.TENNISCOURT, R.drawable.picto_b_tennis);
		// PETANQUECOURT here and PETANQUE in activitiesMap point to the same picto_b_petanque.
		// CONFERENCEROOM and CONFERENCES share picto_b_conference in the same way.
		equipmentsMap.put(EQUIPEMENTS.PETANQUECOURT, R.drawable.picto_b_petanque);
		equipmentsMap.put(EQUIPEMENTS.BOWLING, R.drawable.picto_b_bowling);
		equipmentsMap.put(EQUIPEMENTS.BILLARDS, R.drawable.picto_b_billard);
		equipmentsMap.put(EQUIPEMENTS.CASINO, R.drawable.picto_b_billard);
		equipmentsMap.put(EQUIPEMENTS.RESTAURANT, R.drawable.picto_b_restaurant);
		equipmentsMap.put(EQUIPEMENTS.BAR, R.drawable.picto_b_bar);
		equipmentsMap.put(EQUIPEMENTS.BARBECUE, R.drawable.picto_b_barbecue);
		equipmentsMap.put(EQUIPEMENTS.SAUNA, R.drawable.picto_b_sauna);
		equipmentsMap.put(EQUIPEMENTS.HAMMAM, R.drawable.picto_b_hammam);
		equipmentsMap.put(EQUIPEMENTS.SOLARIUM, R.drawable.picto_b_solarium);
		equipmentsMap.put(EQUIPEMENTS.JACUZZI, R.drawable.picto_b_jacuzzi);
		equipmentsMap.put(EQUIPEMENTS.CONFERENCEROOM, R.drawable.picto_b_conference);
		equipmentsMap.put(EQUIPEMENTS.LAUNDROMAT, R.drawable.picto_b_laverie);
		equipmentsMap.put(EQUIPEMENTS.LIFT, R.drawable.picto_b_ascenseur);
		equipmentsMap.put(EQUIPEMENTS.TOILETS, R.drawable.picto_b_toilettes);

		// In-room amenities; the three baby items each have a distinct picto.
		commoditiesMap = new HashMap<String, Integer>();
		commoditiesMap.put(COMMODITIES.PHONE, R.drawable.picto_b_telephone);
		commoditiesMap.put(COMMODITIES.DIRECTDIALPHONE, R.drawable.picto_b_chambre_telephone);
		commoditiesMap.put(COMMODITIES.TV, R.drawable.picto_b_television);
		commoditiesMap.put(COMMODITIES.SATELLITETV, R.drawable.picto_b_satellite);
		commoditiesMap.put(COMMODITIES.FIREPLACE, R.drawable.picto_b_cheminee);
		commoditiesMap.put(COMMODITIES.BABYCHAIR, R.drawable.picto_b_bebe_chaise);
		commoditiesMap.put(COMMODITIES.BABYBED, R.drawable.picto_b_bebe_lit);
		commoditiesMap.put(COMMODITIES.CHANGINGTABLE, R.drawable.picto_b_bebe_table);
		commoditiesMap.put(COMMODITIES.NONSMOKING, R.drawable.picto_b_non_fumeur);
		commoditiesMap.put(COMMODITIES.AIRCONDITIONER, R.drawable.picto_b_clim);

		// Activity codes are kept apart from equipment codes even where they share a drawable, so
		// each lookup reads only its own map.
		activitiesMap = new HashMap<String, Integer>();
		activitiesMap.put(ACTIVITIES.PETANQUE, R.drawable.picto_b_petanque);
		activitiesMap.put(ACTIVITIES.RAMBLE, R.drawable.picto_b_randonnee);
		activitiesMap.put(ACTIVITIES.HORSERIDING, R.drawable.picto_b_equitation);
		activitiesMap.put(ACTIVITIES.CLIMBING, R.drawable.picto_b_escalade);
		activitiesMap.put(ACTIVITIES.FISHING, R.drawable.picto_b_peche);
		activitiesMap.put(ACTIVITIES.TABLETENNIS, R.drawable.picto_b_ping_pong);
		activitiesMap.put(ACTIVITIES.LUGE, R.drawable.picto_b_luge);
		activitiesMap.put(ACTIVITIES.BODYBUILDING, R.drawable.picto_b_musculation);
		activitiesMap.put(ACTIVITIES.KARAOKE, R.drawable.picto_b_karaoke);
		activitiesMap.put(ACTIVITIES.THEATER, R.drawable.picto_b_theatre);
		activitiesMap.put(ACTIVITIES.ANIMATIONS, R.drawable.picto_b_animation);
		activitiesMap.put(ACTIVITIES.CONFERENCES, R.drawable.picto_b_conference);
		activitiesMap.put(ACTIVITIES.SHOWS, R.drawable.picto_b_spectacle);
	}
	
	/**
	 * Returns Integer rather than int so that an unknown code can come back as null, and callers
	 * must check for it before unboxing. For example, getServicePicto("WIFI") gives picto_b_wifi,
	 * but "wifi" gives null because the keys are upper case.
	 */
	public Integer getServicePicto(String service) {
		return servicesMap.get(service);
	}
	
	public Integer getPaymentPicto(String payment) {
		return paymentMap.get(payment);
	}
	
	/**
	 * accessibilityMap holds no entries, so this returns null for every input.
	 */
	public Integer getAccessiblityPicto(String access) {
		return accessibilityMap.get(access);
	}

	/**
	 * Same lookup rule as the other getters: exact match or null.
	 */
	public Integer getEquipmentPicto(String equipment) {
		return equipmentsMap.get(equipment);
	}

	public Integer getCommoditiesPicto(String commodities) {
		return commoditiesMap.get(commodities);
	}

	public Integer getActivitiesPicto(String activities) {
		return activitiesMap.get(activities);
	}
	
	/**
	 * Maps an upper-case day code to a localized label from the string resources, and "ALL" gives
	 * the all-week label. Any other code, including a lower-case "monday", matches no case and
	 * leaves result null.
	 */
	public String getDayLabel(String day) {
		String result = null;
		// A switch on a String dispatches on day.hashCode(), so a null day throws
		// NullPointerException instead of returning null.
		switch (day) {
		
		case "MONDAY":
			// getString resolves the resource for the context's current configuration, so the
			// label follows the device language.
			result = context.getString(R.string.monday);
			break;
			
		case "TUESDAY":
			result = context.getString(R.string.tuesday);
			break;

		case "WEDNESDAY":
			result = context.getString(R.string.wednesday);
			break;

		case "THURSDAY":
			result = context.getString(R.string.thursday);
			break;

		case "FRIDAY":
			result = context.getString(R.string.friday);
			break;

		case "SATURDAY":
			result = context.getString(R.string.saturday);
			break;

		case "SUNDAY":
			result = context.getString(R.string.sunday);
			break;

		case "ALL":
			result = context.getString(R.string.all_week);
			break;
			
		}
		
		return result;
	}
	
	/**
	 * Code constants for each category. Each value equals its field name, and these constants are
	 * the keys put into the maps above, so a code from article data has to match one exactly to
	 * get a picto.
	 */
	public static final class SERVICES {
		public static final String WIFI = "WIFI";
		public static final String MASSAGE = "MASSAGE";
		public static final String CATERING = "CATERING";
		public static final String ALLOWEDPETS = "ALLOWEDPETS";
		public static final String SURCHARGEDALLOWEDPETS = "SURCHARGEDALLOWEDPETS";
	}

	/**
	 * Payment codes, keys of paymentMap.
	 */
	public static final class PAYMENTS {
		public static final String AMERICANEXPRESS = "AMERICANEXPRESS";
		public static final String CAFVOUCHER = "CAFVOUCHER";
		public static final String CREDITCARD = "CREDITCARD";
		public static final String DINERSCLUB = "DINERSCLUB";
		public static final String CHECK = "CHECK";
		public static final String TRAVELCHECK = "TRAVELCHECK";
		public static final String HOLIDAYCHECK = "HOLIDAYCHECK";
		public static final String RESTAURANTCHECK = "RESTAURANTCHECK";
		public static final String CASH = "CASH";
		public static final String FOREIGNCURRENCY = "FOREIGNCURRENCY";
		public static final String PAYPAL = "PAYPAL";
		public static final String WIRETRANSFER = "WIRETRANSFER";
	}
	
	/**
	 * Equipment codes, keys of equipmentsMap; the value strings are used exactly as spelled here.
	 */
	public static final class EQUIPEMENTS {
		public static final String TOLPARKING = "TOLPARKING";
		public static final String BUSPARKING = "BUSPARKING";
		public static final String PRIVATEPARKING = "PRIVATEPARKING";
		public static final String PARKINGLOT = "PARKINGLOT";
		public static final String GARAGE = "GARAGE";
		public static final String CINEMA = "CINEMA";
		public static final String NIGHTCLUB = "NIGHTCLUB";
		public static final String LIBRARY = "LIBRARY";
		public static final String PLAYROOM = "PLAYROOM";
		public static final String POOL = "POOL";
		public static final String INDOORPOOL = "INDOORPOOL";
		public static final String OUTDOORPOOL = "OUTDOORPOOL";
		public static final String GOLF = "GOLF";
		public static final String NINEHOLEGOLF = "NINEHOLEGOLF";
		public static final String EIGHTTEENHOLEGOLF = "EIGHTTEENHOLEGOLF";
		public static final String TENNISCOURT = "TENNISCOURT";
		public static final String PETANQUECOURT = "PETANQUECOURT";
		public static final String BOWLING = "BOWLING";
		public static final String BILLARDS = "BILLARDS";
		public static final String CASINO = "CASINO";
		public static final String RESTAURANT = "RESTAURANT";
		public static final String BAR = "BAR";
		public static final String BARBECUE = "BARBECUE";
		public static final String SAUNA = "SAUNA";
		public static final String HAMMAM = "HAMMAM";
		public static final String SOLARIUM = "SOLARIUM";
		public static final String JACUZZI = "JACUZZI";
		public static final String CONFERENCEROOM = "CONFERENCEROOM";
		public static final String LAUNDROMAT = "LAUNDROMAT";
		public static final String LIFT = "LIFT";
		public static final String TOILETS = "TOILETS";
	}

	/**
	 * Commodity codes, keys of commoditiesMap.
	 */
	public static final class COMMODITIES {
		public static final String PHONE = "PHONE";
		public static final String DIRECTDIALPHONE = "DIRECTDIALPHONE";
		public static final String TV = "TV";
		public static final String SATELLITETV = "SATELLITETV";
		public static final String FIREPLACE = "FIREPLACE";
		public static final String BABYCHAIR = "BABYCHAIR";
		public static final String BABYBED = "BABYBED";
		public static final String CHANGINGTABLE = "CHANGINGTABLE";
		public static final String NONSMOKING = "NONSMOKING";
		public static final String AIRCONDITIONER = "AIRCONDITIONER";
	}

	/**
	 * Activity codes, keys of activitiesMap.
	 */
	public static final class ACTIVITIES {
		public static final String PETANQUE = "PETANQUE";
		public static final String RAMBLE = "RAMBLE";
		public static final String HORSERIDING = "HORSERIDING";
		public static final String CLIMBING = "CLIMBING";
		public static final String FISHING = "FISHING";
		public static final String TABLETENNIS = "TABLETENNIS";
		public static final String LUGE = "LUGE";
		public static final String BODYBUILDING = "BODYBUILDING";
		public static final String KARAOKE = "KARAOKE";
		public static final String THEATER = "THEATER";
		public static final String ANIMATIONS = "ANIMATIONS";
		public static final String CONFERENCES = "CONFERENCES";
		public static final String SHOWS = "SHOWS";
	}
	
}
