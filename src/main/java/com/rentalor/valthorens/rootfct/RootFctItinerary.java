/*
 * Loads the itinerary list before opening ItiList. processStart shows a progress dialog and runs
 * WebAccess.fetchAndParseItineraryList on a new thread, whose last step posts an empty message to
 * Root's handlerRootFct. processEnd dismisses the dialog and starts ItiList.
 */
package com.rentalor.valthorens.rootfct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.ItiList;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.utils.WebAccess;

public class RootFctItinerary extends RootFct {
	ProgressDialog pd;
	Thread t;
	boolean bLoadOk = true;
	
	public RootFctItinerary(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }

	public void processEnd() {
		pd.dismiss();
		Intent intent = new Intent(instance, ItiList.class);
		instance.startActivity(intent);
	}
	
	@Override
	public void processStart() {
		String str1 = instance.getResources().getString(R.string.pleasewait);
		String str2 = instance.getResources().getString(R.string.whilearticleprocess);
		
		// The two booleans make the dialog indeterminate and not cancelable, so the user cannot
		// dismiss it; in this class only processEnd closes it.
		pd = ProgressDialog.show(instance, str1, str2, true, false);
		t = new Thread() {
            public void run() {
            	if (Root.isLogged) Log.v("Root", "Run du RootFctItinerary..");
            	bLoadOk = WebAccess.fetchAndParseItineraryList();
         		instance.handlerRootFct.sendEmptyMessage(0);
            };
        };
        t.start();
	}
}
