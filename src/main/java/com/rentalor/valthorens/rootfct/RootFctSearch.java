/*
 * Opens the Search activity with no preload: processStart only posts an empty message to Root's
 * handlerRootFct, and processEnd starts Search; no dialog is shown or dismissed.
 */
package com.rentalor.valthorens.rootfct;

import android.content.Intent;

import com.rentalor.valthorens.activity.Search;

public class RootFctSearch extends RootFct {
	public RootFctSearch(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }
	
	@Override
	public void processStart() {
		instance.handlerRootFct.sendEmptyMessage(0);
	}
	
	public void processEnd() {
		Intent intent = new Intent(instance, Search.class);
		instance.startActivity(intent);
	}
}
