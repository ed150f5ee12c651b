/*
 * Groups six public integer fields for a map icon; the constructor copies its arguments in order
 * and checks none of them.
 */
package com.rentalor.valthorens.map.service;

public class MapIconDef {
	
	public int type;
	public int typeId;
	public int libCoverId;
	public int iconCoverId;
	public int iconMapId;
	public int typeURL;
	
	public MapIconDef(int type, int typeId, int libCoverId, int iconCoverId,
			int iconMapId, int typeURL) {
		super();
		this.type = type;
		this.typeId = typeId;
		this.libCoverId = libCoverId;
		this.iconCoverId = iconCoverId;
		this.iconMapId = iconMapId;
		this.typeURL = typeURL;
	}	
	
	

}
