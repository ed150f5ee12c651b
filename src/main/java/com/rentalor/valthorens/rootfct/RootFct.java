/*
 * Base click handler for a Root button. It keeps the button's view and resource ids; on click it
 * marks itself as Root's current function and begins its work through processStart.
 */
package com.rentalor.valthorens.rootfct;

import android.view.View;

import com.rentalor.valthorens.activity.Root;

public class RootFct implements View.OnClickListener {
	public Root instance;
	
	public int btnRessourceImageId;
	public int btnRessourceTextId;
	
	public int btnImageId;
	public int btnTextId;

    public RootFct(int btnimgid, int btntextid, int btnressourceimg, int btnressourcetxt) {
    	// instance must be set to the Root activity before any click, because onClick dereferences
    	// it.
    	instance = null;
    	btnImageId = btnimgid;
    	btnTextId = btntextid;
    	btnRessourceImageId = btnressourceimg;
    	btnRessourceTextId=btnressourcetxt;
    }
    
    public void processStart() {
    	// à definir dans les fils
    }
    
    public void processEnd() {
    	// à definir dans les fils
    }
	
	public void onClick(View v) {
		instance.currentFct = this;
		processStart();
	}
}
