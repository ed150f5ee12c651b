/*
 * Opens the store listing of the calling app, found by its own package name.
 */
package fr.zenberel.modules.common;

import android.app.Activity;

import fr.zenberel.modules.common.utils.IntentUtils;

/**
 * Takes the user to the app's store page to rate it.
 */
public class AppRater {

    private AppRater() {
    }

    public static void rate(Activity activity) {
        IntentUtils.launchPlayStore(activity, activity.getPackageName());
    }
}
