/*
 * Plain public holder of a name, two indices and a colour that defaults to 99.
 */
package com.rentalor.valthorens.map;

public class SlopeMarker {
	
	public String name;
	public int index1;
	public int index2;
	public int color;

	public SlopeMarker() {
		super();
		this.name = null;
		this.index1 = 0;
		this.index2 = 0;
		this.color = 99;
	}
	

}
