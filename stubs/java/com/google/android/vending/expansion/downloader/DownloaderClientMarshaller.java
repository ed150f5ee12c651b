// Stand-in for Google's APK expansion downloader library (play-apk-expansion): starts the
// download service when expansion files may be missing.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class DownloaderClientMarshaller {

    public static final int LVL_CHECK_REQUIRED = 1;

    public static final String EXTRA_PENDING_INTENT = "EPI";

    private DownloaderClientMarshaller() {
    }

    /**
     * Which files a download needs is known only from the Play licensing answer, so the service is
     * started to ask for it (see DownloaderService).
     */
    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // Fails like the library for an unknown package
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // Always starts the service and returns LVL_CHECK_REQUIRED; the library may instead find
        // that no download is needed and start nothing.
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        context.startService(intent);
        return LVL_CHECK_REQUIRED;
    }
}
