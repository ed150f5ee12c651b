/*
 * Prepares slope data before opening the Map activity on the domaine target. processStart shows a
 * progress dialog and, on a background thread, parses the slope XML when needed, then posts to
 * Root's handlerRootFct. processEnd dismisses the dialog and passes the start position as extras.
 */
package com.rentalor.valthorens.rootfct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Map;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.utils.WebAccess;

public class RootFctMap extends RootFct {
	ProgressDialog pd;
	Thread t;
	boolean bLoadOk = true;
	/**
	 * posX and posY default to 0.5 each and are sent as initX and initY. The second constructor
	 * replaces them with the caller's values.
	 */
	double posX = 0.5, posY = 0.5;
	
	public RootFctMap(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
		posX = 0.5;
		posY = 0.5;
    }
	
	public RootFctMap(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt, double p1, double p2) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
		posX = p1;
		posY = p2;
    }

	public void processEnd() {
		pd.dismiss();

		Intent intent = new Intent(instance, Map.class);
		intent.putExtra("com.rentalor.valthorens.target", "domaine");
		intent.putExtra("com.rentalor.valthorens.initX", posX);
		intent.putExtra("com.rentalor.valthorens.initY", posY);
		instance.startActivity(intent);

	}
	
	@Override
	public void processStart() {
		String str1 = instance.getResources().getString(R.string.pleasewait);
		String str2 = instance.getResources().getString(R.string.whilewedomaine);
		
		pd = ProgressDialog.show(instance, str1, str2, true, false);
		t = new Thread() {
            public void run() {
               	if (Root.isLogged) Log.v("Root", "Run du RootFctMap..");
               	
               	// Because of this check on the static WebAccess.slopes, the parse runs only while
               	// that holder is null or reports zero slopes. Otherwise the thread posts its
               	// message right away.
               	if ((WebAccess.slopes == null) || (WebAccess.slopes.getSlopesSize() == 0)) {
               		WebAccess.parseXmlSlope(instance);
               	}
               	
         		instance.handlerRootFct.sendEmptyMessage(0);
            };
        };
        t.start();
	}
}
