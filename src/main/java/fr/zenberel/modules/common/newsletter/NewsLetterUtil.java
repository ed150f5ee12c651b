/*
 * Keeps two newsletter flags in the app's default SharedPreferences: whether the user has
 * registered, false by default, and whether the popup may still be shown, true by default. Each
 * setter writes its flag in one direction with a synchronous commit, and no method here resets
 * either flag.
 */
package fr.zenberel.modules.common.newsletter;

import android.content.Context;
import android.preference.PreferenceManager;

public class NewsLetterUtil {

    private static final String NEWSLETTER_REGISTERED = "newsletterRegistered";
    private static final String NEWSLETTER_POPUP_KEY = "newsletterPopupKey";

    /**
     * Stays false until userRegisteredToNewsletter has written true.
     */
    public static boolean hasRegisteredToNewsletter(Context applicationContext) {
	return PreferenceManager
		.getDefaultSharedPreferences(applicationContext)
		.getBoolean(NEWSLETTER_REGISTERED, false);
    }

    public static void userRegisteredToNewsletter(Context applicationContext) {
	PreferenceManager.getDefaultSharedPreferences(applicationContext)
		.edit().putBoolean(NEWSLETTER_REGISTERED, true).commit();
    }

    /**
     * Reports true until userDontWantToSeePopupAnymore writes false.
     */
    public static boolean stillWantsToSeePopup(Context applicationContext) {
	return PreferenceManager.getDefaultSharedPreferences(applicationContext)
		.getBoolean(NEWSLETTER_POPUP_KEY, true);
    }

    public static void userDontWantToSeePopupAnymore(Context applicationContext) {
	PreferenceManager.getDefaultSharedPreferences(applicationContext)
		.edit().putBoolean(NEWSLETTER_POPUP_KEY, false).commit();
    }
}
