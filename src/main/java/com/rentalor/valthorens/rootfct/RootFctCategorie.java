/*
 * Opens the article list for one category. processStart shows a non-cancelable progress dialog,
 * fetches that category on a background thread, and then posts an empty message to Root's
 * handlerRootFct. processEnd closes that dialog and starts ArticleListe with the category type and
 * position as extras, so it needs processStart to have run first.
 */
package com.rentalor.valthorens.rootfct;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.ArticleListe;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.config.AppConfigCategories;
import com.rentalor.valthorens.utils.WebAccessCategorie;

public class RootFctCategorie extends RootFct {
	int categoriePos;
	ProgressDialog pd;
	Thread t;
	boolean bLoadOk = true;
	
	public RootFctCategorie(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt, int cp) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);

		categoriePos = 0;
    	// categoriePos is both the index into AppConfigCategories.CATEGORIES_ID for the fetch and
    	// the catnum extra handed to ArticleListe.
    	categoriePos = cp;
    }

	
	public void processEnd() {
		pd.dismiss();
		
		Intent intent = new Intent(instance, ArticleListe.class);
		intent.putExtra("com.rentalor.valthorens.cattype", "categorie");
		intent.putExtra("com.rentalor.valthorens.catnum", categoriePos);
		instance.startActivity(intent);
		
	}
	
	@Override
	public void processStart() {
		String str1 = instance.getResources().getString(R.string.pleasewait);
		String str2 = instance.getResources().getString(R.string.whilearticleprocess);
		
		pd = ProgressDialog.show(instance, str1, str2, true, false);
		t = new Thread() {
            public void run() {
            	if (Root.isLogged) Log.v("Root", "Run du RootFctWebcam..");
            	bLoadOk = WebAccessCategorie.fetchCats(AppConfigCategories.CATEGORIES_ID.get(categoriePos));
         		instance.handlerRootFct.sendEmptyMessage(0);
            };
        };
        t.start();
	}
}
