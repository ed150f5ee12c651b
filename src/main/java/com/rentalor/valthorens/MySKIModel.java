/*
 * Holds one saved day for the list: date, which MySKIList uses as the day's file name, plus d, h
 * and a bitmap.
 */
package com.rentalor.valthorens;

import android.graphics.Bitmap;

public class MySKIModel {
	public String h;
	public String d;
	public String date;
	public Bitmap decodedImage = null;
	/**
	 * The arguments fill date, d and h in that order.
	 */
	public MySKIModel(String param1, String param2, String param3, Bitmap param4) {
		date = param1;
		d = param2;
		h = param3;
		decodedImage = param4;
	}
}
