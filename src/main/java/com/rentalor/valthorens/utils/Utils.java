/*
 * Static helpers: one shows a message as a long Toast, the other returns the number of heap bytes
 * in use as a decimal string.
 */
package com.rentalor.valthorens.utils;

import android.content.Context;
import android.widget.Toast;

public class Utils 
{
	public static void popUp(String message, Context parent)
	{
		Toast popup = Toast.makeText(parent, message, Toast.LENGTH_LONG);
		popup.show();
	}
	
	public static String checkRAM() 
	{
	    Runtime rt = Runtime.getRuntime();
	    
	    try 
	    {
			// The pause comes before the memory reading; an interrupt just ends it early.
			Thread.sleep(100);
	    } 
	    catch (InterruptedException e) 
	    {
	    }
	
	    int nRAMlevel = (int) (rt.totalMemory() - rt.freeMemory());

	    String strValue = new String();
	    strValue = String.format("%d", nRAMlevel);
	    return strValue;
	}
}
