/*
 * Fetches webcam and video XML through HttpUtil, parses it with DOM and stores the results in
 * public static fields that screens read after a fetch returns. Both webcam fetches rebuild wcds,
 * the list fetch rebuilds vids, and the by-id fetch fills a VideoData object that the caller
 * passes in. Two helpers pull text from a node: one takes the first child's value, the other the
 * first child whose cleaned value is non-empty. Each fetch returns a boolean and logs parse errors
 * instead of throwing them.
 */
package com.rentalor.valthorens.utils;

import android.util.Log;

import com.rentalor.valthorens.video.VideoData;
import com.rentalor.valthorens.webcam.WCData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebAccessMedia
{
	private static final String TAG = "WebAccessMedia";
	/**
	 * Shared by both webcam fetches; each call replaces its contents.
	 */
	public static List<WCData> wcds = new ArrayList<WCData>();
    public static List<VideoData> vids = new ArrayList<VideoData>();
    public static VideoData videoData = null;

    /**
     * returns the value for the input Node.
     *
     * @param aNode : Node from XML
     *
     * @exception DOMException
     * @return String
     */
    
    static String getNodeValue(Node aNode)
    {
        Node child;
        String ret;

        // Only the first child is read and trimmed: <d>  Hi  </d> gives "Hi", an empty element
        // gives "", and a first child with no value, such as an element, also gives "".
        child = aNode.getChildNodes().item(0);
        if (child == null)
            ret = "";
        else
        {
            ret = child.getNodeValue();
            if (ret == null)
                ret = "";
            else
                ret = ret.trim();
        }
        return ret;
    }

    /**
     * returns the first not empty value for the input Node.
     *
     * @param aNode : Node from XML
     *
     * @exception DOMException
     * @return String
     */
    static String getNodeValueEx(Node aNode)
    {
        Node child;
        String ret;
        int index;

        NodeList aList;
        aList = aNode.getChildNodes();
        ret = "";
        // Children are tried in order and ret is reset on each pass, so the result is the first
        // value that is non-empty after newlines, returns and tabs become spaces and the ends are
        // trimmed, or "" if there is none.
        for (index = 0; index < aList.getLength(); index++)
        {
            ret = "";
            child = aList.item(index);
            if (child != null)
                ret = child.getNodeValue();
            if (ret == null)
                ret = "";
            // Example: children "\n  " then " clip\tone " give "clip one"; element children have
            // null values and count as empty.
            ret = ret.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
            if (!ret.equals(""))
                break;
        }
        return ret;
    }
	
	//////////////////////////////////////////////////
	// WEBCAM GESTION API
	//////////////////////////////////////////////////	
	public static boolean fetchWCListData() 
	{
		if (wcds.size() > 0)
			wcds.clear();

		Boolean result = false;
		try
		{
			InputStream is = HttpUtil.getInstance().getFluxWebcam();
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				// getElementsByTagName searches all descendants, so nested Webcam elements are
				// picked up too.
				NodeList nl = docEle.getElementsByTagName("Webcam");
					
				for (int i=0;i<nl.getLength();i++)
				{
					WCData fd = new WCData();
					NodeList nlc = nl.item(i).getChildNodes();
					for (int j=0;j<nlc.getLength();j++)
					{

						// Each field takes the first child's raw value without trimming; an empty
						// title, description or imgUrl element throws and ends parsing, leaving
						// the webcams added so far in wcds.
						if (nlc.item(j).getNodeName().equals("title"))
							fd.title = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("description"))
							fd.description = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("imgUrl"))
							fd.imageURL = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
					wcds.add(fd);
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
			// Set even when the inner catch has fired, so true means only that the stream was
			// obtained.
			result = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
			result = false;
		}
		
		return result;
	}

	public static boolean fetchWebcam(int id)
	{
		if (wcds.size() > 0)
			wcds.clear();
			
		Boolean result = false;
		
		try
		{
			InputStream is = HttpUtil.getInstance().getFluxWebcam(id);
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("Webcam");
					
				for (int i=0;i<nl.getLength();i++)
				{
					WCData fd = new WCData();
					NodeList nlc = nl.item(i).getChildNodes();
					for (int j=0;j<nlc.getLength();j++)
					{
						if (nlc.item(j).getNodeName().equals("title"))
							fd.title = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("description"))
							fd.description = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("imgUrl"))
							fd.imageURL = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
					wcds.add(fd);
				}
				// Unlike fetchWCListData, true is returned only when the whole document parsed.
				result = true;
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
			result = false;
		}
		
		return result;
	}

	//////////////////////////////////////////////////
	// VIDEO GESTION API
	//////////////////////////////////////////////////	
	public static boolean fetchVideosList()
	{
		// Cleared up front, so a failed fetch leaves vids empty or partial.
		vids.clear();
		Boolean result = false;
		
		try
		{
			InputStream is = HttpUtil.getInstance().getFluxVideo();
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("video");
					
				for (int i=0;i<nl.getLength();i++)
				{
					VideoData fd = new VideoData();
					NodeList nlc = nl.item(i).getChildNodes();
					for (int j=0;j<nlc.getLength();j++)
					{
						Node aNode;
						String name;
						aNode = nlc.item(j);
						name = aNode.getNodeName(); 
						
						// Fields go through getNodeValueEx except description, which uses
						// getNodeValue and so keeps only the first child's text.
						if (name.equals("id"))
							fd.id = getNodeValueEx(aNode);
						else if (name.equals("title"))
							fd.title = getNodeValueEx(aNode);
						else if (name.equals("description"))
							fd.description = getNodeValue(aNode);
						else if (name.equals("url"))
							fd.url = getNodeValueEx(aNode);
						else if (name.equals("type"))
							fd.type = getNodeValueEx(aNode);
						else if (name.equals("comments"))
							fd.comments = getNodeValueEx(aNode);
					}
					// keep only videos of type 0 or 1
					if (fd.type.equals("0") || fd.type.equals("1"))
					{
						vids.add(fd);
					}
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
			result = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
			result = false;
		}
		
		return result;
	}
	
	public static boolean fetchVideosById(int id, VideoData fd)
	{
        // Fills the caller's fd in place and leaves vids untouched; if several video elements
        // arrive, later ones overwrite the fields they contain.
        Boolean result = false;
		
		try
		{
			InputStream is = HttpUtil.getInstance().getFluxVideoById(id);
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				Element docEle = dom.getDocumentElement();
				NodeList nl = docEle.getElementsByTagName("video");
					
				for (int i=0;i<nl.getLength();i++)
				{
					NodeList nlc = nl.item(i).getChildNodes();
					for (int j=0;j<nlc.getLength();j++)
					{
						// Values here are raw first-child text, not cleaned by the helpers, so
						// surrounding whitespace and line breaks stay in title, url and the other
						// fields.
						if (nlc.item(j).getNodeName().equals("title"))
							fd.title = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("description"))
							fd.description = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("url"))
							fd.url = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("type"))
							fd.type = nlc.item(j).getChildNodes().item(0).getNodeValue();
						else if (nlc.item(j).getNodeName().equals("comments"))
							fd.comments = nlc.item(j).getChildNodes().item(0).getNodeValue();
					}
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
			// As in the list fetch, true is reached even after a logged parse error.
			result = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, e.getMessage());
			result = false;
		}
		
		return result;
	}
}
