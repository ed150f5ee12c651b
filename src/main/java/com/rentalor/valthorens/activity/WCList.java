/*
 * Lists the webcams in WebAccessMedia.wcds and opens WCViewer for a tapped entry while a progress
 * dialog shows. A tap copies the entry's image URL and title into public fields. WCLoader reads
 * them back from the activity to build the viewer intent, then dismisses the static dialog through
 * its Handler.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessMedia;
import com.rentalor.valthorens.webcam.WCAdapting;
import com.rentalor.valthorens.webcam.WCModel;

import java.util.List;

public class WCList extends RentalorActivity {

	public String state=null;
	/**
	 * Static so the static nested WCLoader's handler can reach it without holding an activity
	 * field for it.
	 */
	static ProgressDialog pd=null;
	/**
	 * Placeholders, overwritten on each tap before WCLoader reads them.
	 */
	public String webcamURL="x";
	public String webcamName="y";
	List<WCModel> list;
	private ListView lv;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wc_list);

    	lv = (ListView) findViewById(R.id.wclist);
    	
    	WCAdapting ca=new WCAdapting(this,WebAccessMedia.wcds);
    	this.lv.setAdapter(ca);
    	    	
    	lv.setOnItemClickListener(new OnItemClickListener () {

    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// Entries with an empty title are ignored, so tapping them does nothing.
    			if (!WebAccessMedia.wcds.get(position).title.equals(""))
    			{
    				
    				//Launch progress dialog
    				String title=getResources().getString(R.string.pleasewait);
    				String message=getResources().getString(R.string.whilewebcamloads);
    				pd=ProgressDialog.show(WCList.this, title, message, true);
    				
    				webcamURL=WebAccessMedia.wcds.get(position).imageURL;
    				webcamName=WebAccessMedia.wcds.get(position).title;
    				WCLoader loader=new WCLoader(WCList.this);
    				// run() is called directly, so the viewer is started and the dismiss message
    				// is posted on the main thread during this tap.
    				loader.run();
    			}
    		}
    	});
    	
    	initHomeButton(R.id.homebuttonsecid);
		
		skpCheckActivityReturn=true;
		initSecoursButton(R.id.callbuttonid);
		initBackButton(R.id.back,0);
	}


    /* WC Loader Thread
	 * Opens the webcam viewer and dismisses the progress dialog
	 */
    static class WCLoader extends Thread {

    	private WCList instance=null;

    	public WCLoader(WCList activity)
    	{
    		instance=activity;
    	}

    	@Override 
    	public void run() {

    		Intent intent=new Intent(instance, WCViewer.class);
    		intent.putExtra("com.rentalor.valthorens.webcamurl", instance.webcamURL);
    		intent.putExtra("com.rentalor.valthorens.webcamname", instance.webcamName);
    		instance.startActivityForResult(intent,0);

    		handler.sendEmptyMessage(0);

    	}

    	/**
    	 * Created when the loader is constructed on the main thread, so it is bound to the main
    	 * looper and dismisses the dialog there once the viewer has been started.
    	 */
    	private Handler handler = new Handler() {
    		@Override
    		public void handleMessage(Message msg) {
    			pd.dismiss();
    		}
    	};
    }

}
