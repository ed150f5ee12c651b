/*
 * Mutable holder for one icon's data: positions as strings and as doubles defaulting to 0,
 * latitude and longitude, several ids, and text fields.
 */
package com.rentalor.valthorens;

import android.content.Context;

public class IconData {
	public String id = null;
	public String posx = null;
	public String posy = null;
	public double f_posx = 0d;
	public double f_posy = 0d;
	public String latitude = null;
	public String longitude = null;
	public String articleId = null;
	public String webcamId = null;
	public String videoId = null;
	public String remonteeId = null;	
	public String text = null;
	public String noData = null;
	public String sscat = null;
	public Context carrier = null;
	/**
	 * The only constructor; carrier keeps the Context it is given.
	 */
	public IconData (Context c) { carrier = c; }
}
