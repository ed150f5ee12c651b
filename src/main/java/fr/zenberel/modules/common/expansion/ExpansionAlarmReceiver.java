/*
 * A broadcast receiver whose only job is to start ExpansionDownloaderService.
 */
package fr.zenberel.modules.common.expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the alarms the expansion downloader sets to resume an interrupted download: starts the
 * download service again.
 */
public class ExpansionAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are ignored; every broadcast leads to the same start
        // request.
        context.startService(new Intent(context, ExpansionDownloaderService.class));
    }
}
