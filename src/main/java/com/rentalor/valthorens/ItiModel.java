/*
 * Data for one itinerary; decodedImage stays null until something assigns a bitmap.
 */
package com.rentalor.valthorens;

import android.graphics.Bitmap;

public class ItiModel 
	{
	public String duration;
	public String level;
	public String practice;
	public String start;
	public String stop;
	public String name;
	public String text;
	public int id;
	
	public Bitmap decodedImage = null;
	}
