/*
 * A single shared worker thread that, when the root activity's target is "meteo", fetches weather
 * data and opens the Meteo screen, or starts an Alerter if the fetch fails. On every path through
 * run it sends empty message 0 to root.handlerTest. It marks itself ETAT_ACTIF while running, and
 * ETAT_PRET only after another thread notifies it.
 */
package com.rentalor.valthorens.thread;

import android.content.Intent;
import android.os.Looper;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.activity.Meteo;
import com.rentalor.valthorens.activity.Root;
import com.rentalor.valthorens.utils.WebAccessMeteo;

public class MapLoaderThread extends Thread {

	
	public int etatThread;
	public final static int ETAT_PRET = 1;
	public final static int ETAT_ACTIF = 2;
	private static MapLoaderThread instance = null;

	private Root root = null;
	
	private MapLoaderThread(Root root){
		this.root = root;
	}
	
	/**
	 * Later calls return the first instance and ignore their root argument.
	 */
	public synchronized static MapLoaderThread getInstance(Root root) 
	{
		if (instance == null)
			instance = new MapLoaderThread(root);
		return instance;
	}
	
	public void run() {

		etatThread = ETAT_ACTIF;
		
		Looper.prepare();
		
		if (root.target.equals("meteo"))
		{

			if (! WebAccessMeteo.fetchAndParseMeteoData("Val%20Thorens%202010-2011"))
			{
				root.handlerTest.sendEmptyMessage(0);
				
		    	Alerter alerter = new Alerter(root, 
		    							   root.getResources().getString(R.string.ErrorKey),
		    							   root.getResources().getString(R.string.InvalidUrlKey));
				
		    	alerter.start();
		    	return;	
			}	
			
			Intent launchActivity = new Intent(root, Meteo.class);
			root.startActivity(launchActivity);
		}
		
		root.handlerTest.sendEmptyMessage(0);

		// Quitting the looper first makes loop() return at once.
		Looper.myLooper().quit();
		Looper.loop();
		try
		{
			synchronized(this)
			{
			wait();
			etatThread = ETAT_PRET;
			}
		} catch (InterruptedException  e)
		{
			e.printStackTrace();
		}
	}
}
