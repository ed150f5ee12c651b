/*
 * Loads the video list before opening Videos. processStart shows a non-cancelable progress dialog
 * and calls WebAccessMedia.fetchVideosList on a new thread, which then posts an empty message to
 * Root's handlerRootFct. processEnd dismisses that dialog and starts Videos.
 */
package com.rentalor.valthorens.rootfct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.activity.Videos;
import com.rentalor.valthorens.utils.WebAccessMedia;

public class RootFctVideo extends RootFct {
	ProgressDialog pd;
	Thread t;
	boolean bLoadOk = true;
	
	public RootFctVideo(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }

	public void processEnd() {
		pd.dismiss();
		Intent intent = new Intent(instance, Videos.class);
		instance.startActivity(intent);
	}
	
	@Override
	public void processStart() {
		String str1 = instance.getResources().getString(R.string.pleasewait);
		String str2 = instance.getResources().getString(R.string.whilearticleprocess);
		
		// Each click creates a new dialog and thread and overwrites pd and t, so processEnd
		// dismisses the dialog from the latest processStart.
		pd = ProgressDialog.show(instance, str1, str2, true, false);
		t = new Thread() {
            public void run() {
            	if (Root.isLogged) Log.v("Root", "Run du RootFctVideo..");
            	bLoadOk = WebAccessMedia.fetchVideosList();
         		instance.handlerRootFct.sendEmptyMessage(0);
            };
        };
        t.start();
	}
}
