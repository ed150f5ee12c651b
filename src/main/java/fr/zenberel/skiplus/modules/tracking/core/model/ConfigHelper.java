/*
 * Keeps the tracking module's settings in the app's default SharedPreferences: station and user
 * ids, sync timestamps for stations, challenges and badges, an app level, a flag, a station app
 * package name and a web-service address. A single shared instance wraps the Context it was first
 * built with. Each getter reads one key with a fixed fallback, and each setter writes one key and
 * applies it. flush clears the session-related keys in one call.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConfigHelper {

	/**
	 * Created on the first getInstance call and kept for the process; later calls ignore the
	 * Context they pass and reuse the one stored here.
	 */
	private static ConfigHelper instance = null;
	private Context context = null;

	private static final String TIMESTAMP_STATION_KEY = "TIMESTAMP_STATION_KEY";
	private static final String FROM_SKI_PLUS_KEY = "FROM_SKI_PLUS_KEY";
	public static final String APP_LEVEL_KEY = "APP_LEVEL_KEY";
	private static final String STATION_ID_KEY = "STATION_ID_KEY";
	private static final String TIMESTAMP_CHALLENGE_KEY = "TIMESTAMP_CHALLENGE_KEY";
	private static final String USER_ID_KEY = "USER_ID_KEY";
	public static final Integer APP_LEVEL_FULL = 0;
	public static final Integer APP_LEVEL_ESSENTIAL = 1;
	public static final Integer APP_LEVEL_PARTIAL = 2;
	private static final String TIMESTAMP_BADGE_KEY = "TIMESTAMP_BADGE_KEY";
	private static final String STATION_PACKAGE_NAME_KEY = "STATION_PACKAGE_NAME_KEY";
	private static final String WS_URL_KEY = "WS_URL_KEY";
	
	private ConfigHelper(Context context) {
		this.context = context;
	}

	public static ConfigHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigHelper(context);
		}
		return instance;
	}

	private SharedPreferences getSettings() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Each call opens a new Editor, so every setter applies its one key on its own rather than
	 * batching.
	 */
	private SharedPreferences.Editor getEditor() {
		return getSettings().edit();
	}

	public long getTimestampForStation() {
		return getSettings().getLong(TIMESTAMP_STATION_KEY, 0);
	}

	public void setTimestampForStation(long timestamp) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a read right after sees the new value.
		getEditor().putLong(TIMESTAMP_STATION_KEY, timestamp).apply();
	}

	public void setFromSkiPlus(int flag) {
		getEditor().putInt(FROM_SKI_PLUS_KEY, flag).apply();
	}

	public int isFromSkiPlus() {
		return getSettings().getInt(FROM_SKI_PLUS_KEY, 1);
	}

	public void setAppLevel(int level) {
		getEditor().putInt(APP_LEVEL_KEY, level).apply();
	}

	public int getAppLevel() {
		return getSettings().getInt(APP_LEVEL_KEY, ConfigHelper.APP_LEVEL_FULL);
	}

	public int getIdStation() {
		return getSettings().getInt(STATION_ID_KEY, 0);
	}

	public void setIdStation(int idStation) {
		getEditor().putInt(STATION_ID_KEY, idStation).apply();
	}
	
	public void removeIdStation() {
		getEditor().remove(STATION_ID_KEY).apply();
	}
	
	/**
	 * An id of 0 counts as no station, so setIdStation(0) has the same effect here as
	 * removeIdStation.
	 */
	public boolean hasIdStation() {
		return getIdStation()!=0;
	}

	public long getTimestampForChallenge() {
		return getSettings().getLong(TIMESTAMP_CHALLENGE_KEY, 0);
	}

	public void setTimestampForChallenge(long timestamp) {
		getEditor().putLong(TIMESTAMP_CHALLENGE_KEY, timestamp).apply();
	}
	
	
	public int getCurrentUserId() {
		return getSettings().getInt(USER_ID_KEY, 0);
	}
	
	public void setCurrentUserId(int idUser) {
		getEditor().putInt(USER_ID_KEY, idUser).apply();
	}
	
	public void removeCurrentUser() {
		getEditor().remove(USER_ID_KEY).apply();
	}
	
	public long getTimestampForBadge() {
		return getSettings().getLong(TIMESTAMP_BADGE_KEY, 0);
	}

	public void setTimestampForBadge(long timestamp) {
		getEditor().putLong(TIMESTAMP_BADGE_KEY, timestamp).apply();
	}
	
	public String getPackageNameStationApp() {
		return getSettings().getString(STATION_PACKAGE_NAME_KEY, "");
	}
	
	public void setPackageNameStationApp(String packageName) {
		getEditor().putString(STATION_PACKAGE_NAME_KEY, packageName).apply();
	}
	
	public void removePackageNameStationApp(){
		getEditor().remove(STATION_PACKAGE_NAME_KEY).apply();
	}

	/**
	 * Removes the user id, station id and station package name, then resets the badge and
	 * challenge timestamps to 0 and the flag to 1. The station timestamp, app level and
	 * web-service address are left as they are. Each step is a separate apply.
	 */
	public void flush() {
		removeCurrentUser();
		removeIdStation();
		removePackageNameStationApp();
		setTimestampForBadge(0);
		setTimestampForChallenge(0);
		setFromSkiPlus(1);
	}

	public String getURLWebService() {
		return getSettings().getString(WS_URL_KEY, "http://apps.resort.example:8080/tracking-ws/ws");
	}

	public void setURLWebService(String url) {
		getEditor().putString(WS_URL_KEY, url).apply();
	}
	
}
