// Stand-in for Google's APK expansion downloader library (play-apk-expansion): the download
// service. It needs the Play licensing server's answer to know what to fetch; that server can't
// be reached here, so the check is refused and the service stops without downloading.
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("LVLDL", "Licensing check refused: no expansion file download");
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
