/*
 * Button function with no loading step: processStart at once posts an empty message to Root's
 * handlerRootFct, and processEnd starts ChoixStationActivity with no dialog to dismiss.
 */
package com.rentalor.valthorens.rootfct;

import android.content.Intent;

import com.rentalor.valthorens.activity.ChoixStationActivity;

public class RootFctMeteoDomaine extends RootFct {
	public RootFctMeteoDomaine(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }

	public void processEnd() {
		Intent intent = new Intent(instance, ChoixStationActivity.class);
		instance.startActivity(intent);
	}
	
	@Override
	public void processStart() {
		instance.handlerRootFct.sendEmptyMessage(0);
	}
}
