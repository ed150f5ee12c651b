/*
 * Wraps one MeteoData for the adapter, with an index field that starts at zero.
 */
package com.rentalor.valthorens.meteo;

public class MeteoModel {
	public MeteoData md = null;
	public int index = 0;
	public MeteoModel(MeteoData param) {
		md = param;
	}
}
