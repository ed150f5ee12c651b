/*
 * Singleton bean that keeps a flag for whether the navigation menu is open and holds one optional
 * sender that can close it. The flag changes only through setMenuIsOpen. sendCloseMenuRequest
 * passes the call on to the registered sender.
 */
package fr.zenberel.app.menu;

import org.androidannotations.annotations.EBean;

/**
 * Simple bean to notify whenever the navbar is opened or not
 */
@EBean(scope = EBean.Scope.Singleton)
public class MenuWatcher {

	// ------------------------------------------------------------
	// -------------------------Attributes-------------------------
	// ------------------------------------------------------------

	private CloseMenuRequestSender closeMenuRequestSender;
	/**
	 * False until setMenuIsOpen is first called.
	 */
	private boolean menuIsOpen;

	// ------------------------------------------------------------
	// ------------------------Accessors---------------------------
	// ------------------------------------------------------------

	public boolean isMenuIsOpen() {
		return menuIsOpen;
	}

	public void setMenuIsOpen(boolean menuIsOpen) {
		this.menuIsOpen = menuIsOpen;
	}
	
	// ------------------------------------------------------------
	// --------------------------Method----------------------------
	// ------------------------------------------------------------
	
	public void sendCloseMenuRequest(){
		// If no sender has been registered, or it was set to null, the request is dropped without
		// any error.
		if(closeMenuRequestSender != null){
			closeMenuRequestSender.sendCloseMenuRequest();
		}
	}
	
	// ------------------------------------------------------------
	// ------------------------Inner---classes---------------------
	// ------------------------------------------------------------
	
	public void setCloseMenuRequestSender(CloseMenuRequestSender closeMenuRequestSender){
		// Only one sender is kept, and each call replaces the previous one.
		this.closeMenuRequestSender = closeMenuRequestSender;
	}
	
	/**
	 * Implemented by the component that can actually close the menu.
	 */
	public static interface CloseMenuRequestSender  {
		public void sendCloseMenuRequest();
	}
	
	// ------------------------------------------------------------
	// ---------------------End---inner--classes-------------------
	// ------------------------------------------------------------
}
