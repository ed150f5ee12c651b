/*
 * Static checks on the running device (API level, screen width, the SIM's phone number) and a
 * shortcut to the location settings screen.
 */
package fr.zenberel.modules.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What the device runs and offers.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isAndroidVersionAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isAndroidVersionAtLeast11() {
        // HONEYCOMB is API level 11 and LOLLIPOP is 21, matching the method names.
        return isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB);
    }

    public static boolean isAndroidVersionAtLeast21() {
        return isAndroidVersionAtLeast(Build.VERSION_CODES.LOLLIPOP);
    }

    /** Screen width in pixels. */
    public static int getDeviceWidth(Context context) {
        // widthPixels follows the current orientation, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The phone number of the SIM when the device tells it, else null. */
    public static String getUserPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getLine1Number may return null or an empty string when the SIM doesn't store the
            // number. Without the phone permission it throws SecurityException, which is logged
            // here and turned into null.
            return telephonyManager != null ? telephonyManager.getLine1Number() : null;
        } catch (SecurityException e) {
            Logger.warn("Not allowed to read the phone number", e);
            return null;
        }
    }

    /** Apps can't switch the GPS on: this opens the location settings for the user to do it. */
    public static void turnGPSOn(Activity activity) {
        // The context is an Activity, so no new-task flag is needed. startActivity throws
        // ActivityNotFoundException when nothing handles the action.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
