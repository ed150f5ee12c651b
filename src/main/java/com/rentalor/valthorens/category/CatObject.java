/*
 * Public-field record for one list entry: LSAdapterView shows its name or title, uses type to
 * choose distance or info text, and subsubcategory nests further entries.
 */
package com.rentalor.valthorens.category;

import java.util.List;

public class CatObject {
     public int detailid;
     public int type;
     public String info ;
     
	 public  String id = null;
	 public  String name = null;
	 public  String url = null;
	 public  String title = null;
	 public  String description = null;	 
	 public  String icon = null;
	 public  String location = null;
	
	 public List<CatObject> subsubcategory = null ;
}
