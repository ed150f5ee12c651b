/*
 * Public-field holder for a detail's url, title, description, icon, location and subcategory, all
 * null by default.
 */
package com.rentalor.valthorens.category;

/** Class SCatDetail  represente un detail */
public class SCatDetail {

	
	 public  String url = null;
	 public  String title = null;
	 public  String description = null;	 
	 public  String icon = null;
	 public  String location = null;
	 public  String subcategory = null;

}
