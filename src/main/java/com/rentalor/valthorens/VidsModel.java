/*
 * Holds an id, name, text, start and stop string and a decoded image, filled from the
 * constructor's six arguments in order.
 */
package com.rentalor.valthorens;

import android.graphics.Bitmap;

public class VidsModel {

	public String id=null;
	public String name=null;
	public String text=null;
	public String start=null;
	public String stop=null;
	public Bitmap decodedImage=null;
	
	public VidsModel(String p1,String p2,String p3,String p4,String p5,Bitmap p6)
	{
		id=p1;
		name=p2;
		text=p3;
		start=p4;
		stop=p5;
		decodedImage=p6;
	}
}
