/*
 * Fetches weather data before opening the Meteo activity. processStart shows a non-cancelable
 * progress dialog and runs WebAccessMeteo.fetchAndParseMeteoData for a fixed station name on a new
 * thread, which then posts an empty message to Root's handlerRootFct. processEnd closes the dialog
 * and starts Meteo.
 */
package com.rentalor.valthorens.rootfct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Meteo;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.utils.WebAccessMeteo;

public class RootFctMeteo extends RootFct {
	ProgressDialog pd;
	Thread t;
	boolean bLoadOk = true;
	
	public RootFctMeteo(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }

	public void processEnd() {
		pd.dismiss();
		Intent intent = new Intent(instance, Meteo.class);
		instance.startActivity(intent);
	}
	
	@Override
	public void processStart() {
		String str1 = instance.getResources().getString(R.string.pleasewait);
		String str2 = instance.getResources().getString(R.string.whileweprocmeteo);
		
		pd = ProgressDialog.show(instance, str1, str2, true, false);
		t = new Thread() {
            public void run() {
            	if (Root.isLogged) Log.v("Root", "Run du RootFctWebcam..");

            	bLoadOk = WebAccessMeteo.fetchAndParseMeteoData("Val%20Thorens%202010-2011");
            	
         		// The message is posted once the fetch returns, whatever its result, which is left
         		// in bLoadOk.
         		instance.handlerRootFct.sendEmptyMessage(0);
            };
        };
        t.start();
	}
}
