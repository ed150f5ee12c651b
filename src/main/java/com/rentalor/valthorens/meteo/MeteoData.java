/*
 * Holds one day's weather values as public strings, plus a skip flag that MeteoAV reads to decide
 * whether to fill in a row; a DOM attribute map is carried alongside.
 */
package com.rentalor.valthorens.meteo;

import org.w3c.dom.NamedNodeMap;

public class MeteoData {
	public NamedNodeMap nnm = null;
	public String valRisque=null;
	public String libRisque=null;
	public String risqueReel=null;
	public String temperature=null;
	public String neige=null;
	public String cumul=null;
	public String vent=null;
	public String direction=null;
	public String qualite=null;
	public String qlid=null;
	public String visibilite=null;
	public String ciel=null;
	public String cielid=null;
	public String cielidapm=null;
	public String derniereChute=null;
	public String rafales=null;
	public String temperatureapm=null;
	public String temperatureressentie=null;
	public String ro=null;
	public String li0=null;
	public String li10=null;
	public String lpn=null;
	public String uv=null;
	public String jour=null;
	public String libaltitude;
	
	public boolean skip = false;
	/**
	 * Every string field is replaced by an empty string here, so readers get empty text instead of
	 * null; nnm keeps its null default. The param value becomes skip, and true leaves the row's
	 * labels as inflated.
	 */
	public MeteoData(boolean param) {
		valRisque="";
		libRisque="";
		risqueReel="";
		temperature="";
		neige="";
		cumul="";
		vent="";
		direction="";
		qualite="";
		qlid="";
		visibilite="";
		ciel="";
		cielid="";
		cielidapm="";
		derniereChute="";
		rafales="";
		temperatureapm="";
		temperatureressentie="";
		ro="";
		li0="";
		li10="";
		lpn="";
		uv="";
		jour="";
		libaltitude="";
		skip = param;
	}
}
