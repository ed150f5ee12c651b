/*
 * Forwards every incoming broadcast to GcmIntentService by rewriting the intent's target
 * component, and starts it under a wake lock that the service releases when finished.
 */
package fr.zenberel.app.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context, GcmIntentService.class);
        startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}
}
