/*
 * Shows the itinerary list held in WebAccess.itinerarylist. When a row with non-empty text is
 * tapped, it loads that itinerary on a worker thread and opens the Map screen for it. The tap
 * stores the chosen id in the static itiId, shows the static progress dialog pd and starts an
 * ItiLoader. The loader fetches by itiId and calls loadMap on success; it posts a message that
 * dismisses pd both on failure and after loadMap returns.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentalor.valthorens.ItiAdapting;
import com.rentalor.valthorens.ItiModel;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccess;

public class ItiList extends RentalorActivity {

	private ListView lv;	
	
	public String state=null;
	static ProgressDialog pd=null;

	
	
	private String itiPointsToDraw=null;
	
	private static String target=null;
	private static int itiId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.itilist_main);

		initHomeButton(R.id.homebuttonitiid);
		initSecoursButton(R.id.callbuttonitiid);

		initBackButton(R.id.backbuttonitiid,1);
		
		// Map target passed in by the caller; a row tap overwrites it with "itineraire" before
		// loadMap forwards it.
		target = getIntent().getStringExtra("com.rentalor.valthorens.target");

		lv = (ListView) findViewById(R.id.itilist);

		ItiAdapting adapter = new ItiAdapting(this,WebAccess.itinerarylist);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

	    		// Rows whose text is empty do nothing when tapped, so no dialog or loader is
	    		// started for them.
	    		if (!WebAccess.itinerarylist.get(position).text.equals("")) {
	    			
	    			target = "itineraire";
		    		ItiModel iti = WebAccess.itinerarylist.get(position);
		    		itiId = iti.id;	
		    		
		    		String waitTitle = getResources().getString(R.string.pleasewait);
		    		String waitMessage = getResources().getString(R.string.whileitiloads);
		    		pd = ProgressDialog.show(ItiList.this,waitTitle, waitMessage, true);
	    			
		    		Log.v("event","loading map...");		    			
		    		ItiLoader itiLoader = new ItiLoader(ItiList.this);
		    		itiLoader.target = "item";
		    		itiLoader.start();	
	    		}
		    	
			}
		});
	}


	/**
	 * Hands the current target and itiPointsToDraw to Map as extras; request code 1 comes back
	 * through onActivityResult.
	 */
	public void loadMap() {
		//route to map
		Intent i = new Intent(ItiList.this, Map.class);
		i.putExtra("com.rentalor.valthorens.target", target);
		i.putExtra("com.rentalor.valthorens.itipointstodraw", itiPointsToDraw);
		startActivityForResult(i, 1);		
	}	


	static class ItiLoader extends Thread {

		private ItiList instance = null;
		public String target = null;

		public ItiLoader(ItiList activity) {
			instance = activity;
		}

		/**
		 * Created as a field, so it is built in the constructor on the thread that makes the
		 * loader, the UI thread in onItemClick. Its no-argument Handler binds to that looper, so
		 * pd.dismiss runs on the UI thread.
		 */
		private Handler handler =  new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
			}
		};	

		
		@Override
		public void run() {
			
			Looper.prepare();
			if (target.equals("list")) {

			} else if(target.equals("item")) {
				// On a failed fetch the dialog is dismissed and the map is not opened.
				if(!WebAccess.fetchAndParseItineraryWithId(itiId)) {
					handler.sendEmptyMessage(0);
					return;
				}				
				instance.loadMap();
			} 
			handler.sendEmptyMessage(0);
			// The looper is quit first, so loop() returns and this thread ends.
			Looper.myLooper().quit();
			Looper.loop();
	    }
	};

}
