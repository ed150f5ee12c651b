/*
 * Builds the Graph API URL for a user's large 300x300 profile picture.
 */
package fr.zenberel.skiplus.modules.myfriends.util;

public class FacebookUtil {

	public static String getUserProfilePictureUrl(String userFacebookId) {
		return "https://graph.facebook.com/" + userFacebookId + "/picture?type=large&width=300&height=300";
	}

}
