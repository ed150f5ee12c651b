/*
 * Reads and writes the badge timestamp kept by the ConfigHelper singleton, logging each call at
 * debug level; an unset timestamp reads as 0.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import android.content.Context;
import android.util.Log;

public class BadgeHelper {

	private static final String TAG = "BadgeHelper";

	public static void setTimestamp(long lTimestamp, Context ctx) {
		Log.d(TAG, "setTimestamp()");
		ConfigHelper.getInstance(ctx).setTimestampForBadge(lTimestamp);
	}

	public static long getTimestamp(Context ctx) {
		Log.d(TAG, "getTimestamp()");
		return ConfigHelper.getInstance(ctx).getTimestampForBadge();
	}

}
