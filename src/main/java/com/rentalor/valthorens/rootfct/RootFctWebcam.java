/*
 * Loads webcam list data before opening WCList. processStart shows a progress dialog with the
 * webcam wait message and runs WebAccessMedia.fetchWCListData on a new thread, whose last act is
 * an empty message to Root's handlerRootFct. processEnd dismisses the dialog and starts WCList.
 */
package com.rentalor.valthorens.rootfct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.activity.WCList;
import com.rentalor.valthorens.utils.WebAccessMedia;

public class RootFctWebcam extends RootFct {
	ProgressDialog pd;
	Thread t;
	boolean bLoadOk = true;
	
	public RootFctWebcam(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }

	public void processEnd() {
		// pd is null until processStart has run, so this line must not be reached before a
		// processStart call on the same instance.
		pd.dismiss();
		Intent intent = new Intent(instance, WCList.class);
		instance.startActivity(intent);
	}
	
	@Override
	public void processStart() {
		String str1 = instance.getResources().getString(R.string.pleasewait);
		String str2 = instance.getResources().getString(R.string.whilewebcams);
		
		pd = ProgressDialog.show(instance, str1, str2, true, false);
		t = new Thread() {
            public void run() {
            	if (Root.isLogged) Log.v("Root", "Run du RootFctWebcam..");
            	bLoadOk = WebAccessMedia.fetchWCListData();
         		instance.handlerRootFct.sendEmptyMessage(0);
            };
        };
        t.start();
	}
}
