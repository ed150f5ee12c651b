/*
 * Has no background work: processStart posts an empty message straight to Root's handlerRootFct,
 * and processEnd opens the MySKI activity, with no progress dialog involved.
 */
package com.rentalor.valthorens.rootfct;

import android.content.Intent;

import com.rentalor.valthorens.activity.MySKI;

public class RootFctMyski extends RootFct {
	public RootFctMyski(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
		super(btnimgid, btntextid, btnressourceimg, btnressourcetxt);
    }

	public void processEnd() {
		Intent intent = new Intent(instance, MySKI.class);
		instance.startActivity(intent);
	}
	
	@Override
	public void processStart() {
		instance.handlerRootFct.sendEmptyMessage(0);
	}
}
