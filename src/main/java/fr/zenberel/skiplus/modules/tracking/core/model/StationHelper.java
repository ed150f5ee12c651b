/*
 * Finds stations through the TrackingDBHelper singleton, falling back to the row with id
 * ID_STATION_FICTIVE. It keeps a saved station, a chosen station and a choosing flag in static
 * fields shared by the whole process. It also forwards the station sync timestamp to ConfigHelper.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import android.content.Context;
import android.util.Log;

public class StationHelper {
	
	private static final String TAG = "StationHelper";

	/**
	 * Static state lives only as long as the process and is not persisted, so it is back to null
	 * and false after a restart.
	 */
	private static Station mSavedStation = null;
	private static Station mChoosenStation = null;
	private static Boolean mIsChoosingStation = false;

	private static final int ID_STATION_FICTIVE = 131;

	public static Station getDefaultStation(Context ctx) {
		return TrackingDBHelper.getInstance(ctx).searchStationWithId(ID_STATION_FICTIVE);
	}

	/**
	 * Tries a lookup by coordinates first; when that yields null it returns the fallback station
	 * instead, which is itself null if no row has that id.
	 */
	public static Station getCurrentStation(Context ctx, double latitude, double longitude) {
		Station defaultStation = TrackingDBHelper.getInstance(ctx).searchStationByLocation(latitude, longitude);
		if (defaultStation == null)
			defaultStation = TrackingDBHelper.getInstance(ctx).searchStationWithId(ID_STATION_FICTIVE);
		return defaultStation;
	}

	public static Station getSavedStation() {
		return mSavedStation;
	}

	public static void setSavedStation(Station pSavedStation) {
		StationHelper.mSavedStation = pSavedStation;
	}

	public static Station getChoosenStation() {
		return mChoosenStation;
	}

	public static void setChoosenStation(Station pChoosenStation) {
		StationHelper.mChoosenStation = pChoosenStation;
	}

	public static Boolean getIsChoosingStation() {
		return mIsChoosingStation;
	}

	public static void setIsChoosingStation(Boolean mIsChoosingStation) {
		StationHelper.mIsChoosingStation = mIsChoosingStation;
	}
	
	public static void setTimestamp(long lTimestamp, Context ctx) {
		Log.d(TAG, "setTimestamp()");
		ConfigHelper.getInstance(ctx).setTimestampForStation(lTimestamp);
	}
	
	public static long getTimestamp(Context ctx) {
		Log.d(TAG, "getTimestamp()");
		return ConfigHelper.getInstance(ctx).getTimestampForStation();
	}
}
