/*
 * Reads and changes the current user id kept by ConfigHelper, and resolves that id to a User
 * through TrackingDBHelper.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import android.content.Context;

public class UserHelper {
	
	private static final String TAG = "UserHelper";

	
	/**
	 * An id of zero or below counts as no current user.
	 */
	public static boolean hasCurrentUser(Context context) {
		return getCurrentUserId(context)>0;
	}
	public static void removeCurrentUser(Context context) {
		ConfigHelper.getInstance(context).removeCurrentUser();	
	}
	
	public static void setCurrentUserId(int userId,Context context) {
		ConfigHelper.getInstance(context).setCurrentUserId(userId);	
	}
	
	public static int getCurrentUserId(Context context) {
		return ConfigHelper.getInstance(context).getCurrentUserId();		
	}
	
	/**
	 * The lookup runs even when hasCurrentUser would be false. The result for such an id depends
	 * on searchUserWithId.
	 */
	public static User getCurrentUser(Context context) {
		User user=null;
		int userId=getCurrentUserId(context);
		TrackingDBHelper tdbh = null;
		tdbh = TrackingDBHelper.getInstance(context);
		user = tdbh.searchUserWithId(userId);
		return user;
	}
}
