/*
 * Downloads category and article XML through HttpUtil, parses it with DOM and fills two shared
 * static lists of CatObject that callers read after a fetch returns. fetchCats rebuilds lscats
 * from the children of the one Category whose id matches the argument. fetchSCatDetails rebuilds
 * scatds from each Article element. Both clear their list first and return only a boolean, so
 * results reach callers through the lists alone.
 */
package com.rentalor.valthorens.utils;

import android.util.Log;

import com.rentalor.valthorens.category.CatObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class WebAccessCategorie 
{

	private static final String TAG = "WebAccessCategorie";
	/**
	 * Filled by fetchSCatDetails with one entry per Article, in document order.
	 */
	public static List<CatObject> scatds = new ArrayList<CatObject>();
	/**
	 * Filled by fetchCats with the child entries of the matched Category.
	 */
	public static List<CatObject> lscats = new ArrayList<CatObject>();
	
	public static boolean fetchCats(int cid) 
	{
		
		
		// Cleared before the download, so a failed fetch leaves the list empty or holding only the
		// entries parsed before the failure.
		lscats.clear();
		Boolean result = false;
		
		try
		{
			InputStream is = HttpUtil.getInstance().getFluxMapCategory();
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				NodeList nCategory = docEle.getElementsByTagName("Category");
				for (int i=0;i<nCategory.getLength();i++){
					// Each Category must carry a numeric id attribute; a missing or non-numeric
					// one throws into the inner catch and stops the scan.
					int id = Integer.parseInt(nCategory.item(i).getAttributes().getNamedItem("id").getNodeValue());
					if (id==cid) {
						// Every child element is read with name, id and sublevel attributes;
						// whitespace text and other non-element nodes are skipped.
						NodeList nl = nCategory.item(i).getChildNodes();
						for (int j=0;j<nl.getLength();j++){
							if (nl.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
							CatObject co = new CatObject();
							
							co.name = nl.item(j).getAttributes().getNamedItem("name").getNodeValue();
							co.id = nl.item(j).getAttributes().getNamedItem("id").getNodeValue();
							int sublevel = Integer.parseInt(nl.item(j).getAttributes().getNamedItem("sublevel").getNodeValue());
							NodeList cnl = nl.item(j).getChildNodes();
							
							// Example: sublevel=2 with three element children gives a
							// subsubcategory list of three entries, each with its child's id as
							// detailid and its name; sublevel=0 leaves subsubcategory unset.
							if (sublevel>0) {
								co.subsubcategory = new ArrayList<CatObject>();
							}
							for(int k=0;k<cnl.getLength();k++) {
								if (cnl.item(k).getNodeType() != Node.ELEMENT_NODE) continue;
								
								//C'est une SousSousCategory
								if (sublevel>0) {
									
									CatObject sousCatObject = new CatObject();
									
									sousCatObject.detailid =  Integer.parseInt(cnl.item(k).getAttributes().getNamedItem("id").getNodeValue());
									
									sousCatObject.name =  cnl.item(k).getAttributes().getNamedItem("name").getNodeValue();
									
									co.subsubcategory.add(sousCatObject);
									
									
								}
								//Ce n'est pas une SousSousCategorie
								else {
									// With sublevel 0 only the first SubSubCategory child counts:
									// for children <A/><SubSubCategory id="7"/><SubSubCategory
									// id="9"/>, detailid becomes 7 and the loop stops.
									if (cnl.item(k).getNodeName().equals("SubSubCategory"))
									{
										co.detailid =  Integer.parseInt(cnl.item(k).getAttributes().getNamedItem("id").getNodeValue());
										break;
									}
								}
							}
							lscats.add(co);
							
						}
						
					}
				}
			}catch (Exception e){Log.e(TAG, e.getMessage());};
			// The inner catch only logs, so true here means the stream was obtained, not that
			// every entry parsed.
			result = true;
		}catch (Exception e){Log.e(TAG, e.getMessage());};
		return result;
	}
	
	public static boolean fetchSCatDetails(int id, double latitude, double longitude) 
	{
		
		// Same clear-then-fill pattern as fetchCats; id, latitude and longitude are passed to the
		// article-list request.
		scatds.clear();
		boolean result = false;
		
		try
		{
			InputStream is = HttpUtil.getInstance().getFluxListArticle(id, latitude, longitude);
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("Article");
				for (int i=0;i<nl.getLength();i++){
						CatObject scd = new CatObject();
						NodeList nlc = nl.item(i).getChildNodes();
						for (int j=0;j<nlc.getLength();j++){
							// url and icon concatenate every child node value, so text split
							// across several text or CDATA nodes is joined back into one string.
							if (nlc.item(j).getNodeName().equals("url"))
								{
									String url = "";
									for(int k=0;k<nlc.item(j).getChildNodes().getLength();k++)
									{
										url+=nlc.item(j).getChildNodes().item(k).getNodeValue();
									}
									scd.url=url;
									Log.v("setting url",scd.url);
								}
							else if (nlc.item(j).getNodeName().equals("title"))
								{scd.title = nlc.item(j).getChildNodes().item(0).getNodeValue();}
							else if(nlc.item(j).getNodeName().equals("description"))
								{if (nlc.item(j).getChildNodes().getLength() != 0)
									scd.description = nlc.item(j).getChildNodes().item(0).getNodeValue();}
							else if(nlc.item(j).getNodeName().equals("icon"))
								{
									String url = "";
									for(int k=0;k<nlc.item(j).getChildNodes().getLength();k++)
									{
										url+=nlc.item(j).getChildNodes().item(k).getNodeValue();
									}
									scd.icon=url;
									Log.v("setting icon",scd.icon);
								}
							else if(nlc.item(j).getNodeName().equals("location"))
								{scd.location = nlc.item(j).getChildNodes().item(0).getNodeValue();}
							else if(nlc.item(j).getNodeName().equals("type"))
								{scd.type = Integer.parseInt(nlc.item(j).getChildNodes().item(0).getNodeValue());}
							else if(nlc.item(j).getNodeName().equals("info"))
								{scd.info = nlc.item(j).getChildNodes().item(0).getNodeValue();}
						}
						scatds.add(scd);
					}
			}catch (Exception e){Log.e(TAG, e.toString());};
			result = true;
		}catch (Exception e){Log.e(TAG, e.toString());};
		return result;
	}

}
