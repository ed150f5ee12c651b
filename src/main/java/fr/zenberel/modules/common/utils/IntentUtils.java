/*
 * Builds implicit intents for dialling, mail, maps, the browser and the app store, and sends them
 * all through start. start adds the new-task flag when the context isn't an Activity. When no app
 * handles an intent, it logs a warning and shows a toast. Nothing is returned, so callers can't
 * tell whether an app opened.
 */
package fr.zenberel.modules.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import fr.zenberel.modules.common.R;

/**
 * Hands a phone number, a mail address, a place or a link over to the app that deals with it.
 */
public class IntentUtils {

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    private IntentUtils() {
    }

    public static void launchPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer and places no call. Encoding stops characters such
        // as "#" from being read as part of the URI's structure.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber))));
    }

    /** A new mail to the address; subject may be null. */
    public static void launchMail(Context context, String to, String subject) {
        launchMail(context, to, subject, null);
    }

    /** A new mail to the address (empty: the user picks it); subject and body may be null. */
    public static void launchMail(Context context, String to, String subject, String body) {
        // fromParts encodes the address, and SENDTO with mailto limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        // A null or empty subject or body adds no extra.
        if (StringUtils.hasLength(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (StringUtils.hasLength(body)) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        start(context, intent);
    }

    /** The map app, centred on the place and pointing at it. */
    public static void launchMap(Context context, double latitude, double longitude) {
        // Doubles print with a dot whatever the locale, e.g. "geo:45.9,6.12?q=45.9,6.12"; the
        // query makes the map drop a pin at that place.
        String position = latitude + "," + longitude;
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position + "?q=" + position)));
    }

    /** The browser; a link written without its scheme ("www.example.com") gets http://. */
    public static void web(Context context, String url) {
        if (StringUtils.hasLength(url)) {
            String link = url.contains("://") ? url : "http://" + url;
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    /** The store page of an app: the store app when there is one, the web page otherwise. */
    public static void launchPlayStore(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // resolveActivity returns null when no installed app handles the market scheme, and the
        // web page is opened instead.
        if (market.resolveActivity(context.getPackageManager()) != null) {
            start(context, market);
        } else {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(getPlayStoreLink(packageName))));
        }
    }

    public static String getPlayStoreLink(String packageName) {
        return PLAY_STORE_URL + packageName;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that isn't an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("No app for %s", e, intent);
            // The exception is caught here, so the user sees a generic message and the caller
            // continues normally.
            Toast.makeText(context, R.string.cant_open_app, Toast.LENGTH_LONG).show();
        }
    }
}
