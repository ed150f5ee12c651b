/*
 * Lists the saved ski days and, when one is tapped, reads that day's file of fixes and opens the
 * map drawn from it. onCreate loads WebAccess.myItineraries, shows a banner when that list is
 * empty and otherwise fills the list view. A tap reads the day's file into ciContents, shows the
 * shared dialog pd and starts MySKILoader. On its own thread, the loader collects the day's
 * subpath ids into WebAccess.mySubpathsToDraw, starts Map and then posts to a handler that
 * dismisses pd. A result code of 1 from any screen started here finishes this one too.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Map;
import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.utils.WebAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.w3c.dom.Document;

public class MySKIList extends Activity {
	private ListView lv;

	public String state = null;

	private Document dom = null;
	private String itiPointsToDraw = null;
	
	/**
	 * Text of the tapped day's file, set on the UI thread before MySKILoader starts and then read
	 * by that thread.
	 */
	private String ciContents = null;
	
	/**
	 * Set to "myitineraire" in onCreate and sent to Map by loadMap.
	 */
	private static String target = null;
	private static String itiId = null;
	
	/**
	 * Static so that the static nested MySKILoader's handler can dismiss it. Each tap replaces it
	 * with a new dialog.
	 */
	static ProgressDialog pd = null;
	
	/**
	 * Searches the running services for the class name com.rentalor.valthorens.MyService. If none
	 * is found, it sets MySKIService.context to this activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isServiceFound = false;
		// Integer.MAX_VALUE asks for every running service, so no limit cuts the search short.
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.rentalor.valthorens.MyService".equals(service.service
					.getClassName()) == true) {
				isServiceFound = true;
				break;
			}
		}
		if (isServiceFound == false) {
			Intent intent = new Intent(this, MySKIService.class);
			MySKIService.context = this;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		int height = d.getHeight();
		int width = d.getWidth();
		// An exact 320x480 display gets its own layout; any other display gets the 480x800 one.
		if ((width == 320) && (height == 480)) {
			setContentView(R.layout.myskilist320480);
		} else {
			setContentView(R.layout.myskilist480800);
		} 
		MySKIList.target = "myitineraire";
		final Button hButton = (Button) findViewById(R.id.homebuttonmyskiid);
		// Fades to half opacity on press and back on move or release. Returning true keeps the
		// gesture's later events coming to this listener.
		hButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation a1 = new AlphaAnimation(1.0f, 0.5f);
					a1.setDuration(100);
					a1.setFillAfter(true);
					hButton.startAnimation(a1);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
					a1.setDuration(100);
					a1.setFillAfter(true);
					hButton.startAnimation(a1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Result 1 makes each parent screen that passes 1 on finish as well, unwinding
					// back to the start.
					setResult(1);
					finish();
					AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
					a1.setDuration(100);
					a1.setFillAfter(true);
					hButton.startAnimation(a1);
				}
				return true;
			}
		});
		final Button cButton = (Button) findViewById(R.id.callbuttonmyskiid);
		cButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation a1 = new AlphaAnimation(1.0f, 0.5f);
					a1.setDuration(100);
					a1.setFillAfter(true);
					cButton.startAnimation(a1);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
					a1.setDuration(100);
					a1.setFillAfter(true);
					cButton.startAnimation(a1);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(MySKIList.this, Secours.class);
					// Request code 1 brings the Secours screen's result back to onActivityResult,
					// where a result of 1 closes this screen too.
					startActivityForResult(intent, 1);
					AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
					a1.setDuration(100);
					a1.setFillAfter(true);
					cButton.startAnimation(a1);
				}
				return true;
			}
		});
		ImageView infosItiIV = (ImageView) findViewById(R.id.myskibandeauiv);
		TextView infosItiTV = (TextView) findViewById(R.id.myskibandeautv);
		// The empty-list banner starts hidden and is shown only when there are no saved days.
		infosItiIV.setVisibility(View.INVISIBLE);
		infosItiTV.setVisibility(View.INVISIBLE);
		lv = (ListView) findViewById(R.id.myskilist);
		// Fills WebAccess.myItineraries, which the size check, the adapter and the click handler
		// all read.
		WebAccess.parseMyItineraries(this);
		if (WebAccess.myItineraries.size() == 0) { 
			Log.v("warning", "no my itineraries as of yet");
			infosItiIV = (ImageView) findViewById(R.id.myskibandeauiv);
			infosItiTV = (TextView) findViewById(R.id.myskibandeautv);
			infosItiIV.setVisibility(View.VISIBLE);
			infosItiTV.setVisibility(View.VISIBLE);		
		} else { 
			MySKIAdapting adapter = new MySKIAdapting(this, WebAccess.myItineraries, width, height);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The row's position picks the model. Its date is the day's file name in the
					// app's files directory, where MySKIService saves each day under a yyyy-MM-dd
					// name.
					int pos = lv.getPositionForView(view);
					String fileName = WebAccess.myItineraries.get(pos).date;
					String itiPath = getFilesDir() + "/" + fileName;
					Log.v("itiPath", itiPath);
					File f = new File(itiPath);
					FileReader rd = null;
					try {
						rd = new FileReader(f);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
						// If the file is missing, the tap does nothing: no dialog is shown and no
						// loader starts.
						return;
					}
					// The buffer is sized by the file's length in bytes. A read error is only
					// logged, and whatever was read goes to ciContents.
					char[] buf = new char[(int) f.length()];
					try {
						rd.read(buf);
					} catch (IOException e) {
						e.printStackTrace();
					}
					ciContents = new String(buf);
					try { 
						rd.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					String actionPleaseWaitCI = getResources().getString(R.string.pleasewait);
					String actionMessageCI = getResources().getString(R.string.whilewedrawmyiti);
					pd = ProgressDialog.show(MySKIList.this, actionPleaseWaitCI, actionMessageCI, true);
					// The loader is built here on the UI thread, so its handler is bound to this
					// thread's looper and the dismiss runs there.
					MySKILoader l = new MySKILoader(MySKIList.this);
					l.start();
				}
			});
		}
	}
	
	/**
	 * Opens Map with the stored target and myskidraw set to "true". Request code 1 lets a result
	 * of 1 close this screen too.
	 */
	public void loadMap() {
		Intent intent = new Intent(this, Map.class);
		intent.putExtra("com.rentalor.valthorens.target", MySKIList.target);
		intent.putExtra("com.rentalor.valthorens.myskidraw", "true");
		startActivityForResult(intent, 1);
	}
	
	/**
	 * A screen started from here that finishes with result 1 makes this one finish with 1 as well.
	 * Any other result code leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}
	
	/**
	 * Parses the tapped day off the UI thread, then opens the map. It reads ciContents and writes
	 * the shared WebAccess.mySubpathsToDraw.
	 */
	static class MySKILoader extends Thread {
		private MySKIList instance = null;
		public String target = null;
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pd.dismiss();
			}
		};
		public MySKILoader(MySKIList param) {
			instance = param;
		}
		@Override
		public void run() {
			// This gives the thread its own looper. It quits before Looper.loop below, so the thread
			// ends after its work.
			Looper.prepare();
			Log.v("ciContents", instance.ciContents);
			// MySKIService writes each line as latitude/longitude/altitude/time/subpath id, and
			// the file ends with an @time&metres line.
			String lines[] = instance.ciContents.split("\n");
			// the subpaths of this day only
			WebAccess.mySubpathsToDraw = "";
			for (int i=0;i<lines.length;i++) { 
				String line = lines[i];
				String comps[] = line.split("/");
				// Only five-part lines are fixes, and their last part is the subpath id. The
				// closing line, e.g. "@1h30&5200", has no slash and is skipped.
				if (comps.length == 5) { 
					String subpath = comps[comps.length-1];
					Log.v("myski", "subpath : " + subpath);
					float occurrences = (instance.ciContents.split(subpath).length-1);
					float total = 0;
					Log.v("comps", comps[0] + " " + comps[1]);
					if ((occurrences/total >= 0.5)) { 
						// mySubpathsToDraw is a slash-terminated string: a subpath is in it once.
						if (("/" + WebAccess.mySubpathsToDraw).contains("/" + subpath + "/") == false) { 
							WebAccess.mySubpathsToDraw += subpath;
							WebAccess.mySubpathsToDraw += "/";
						}
					} 
				}	
			}
			Intent intent = new Intent(instance, Map.class);
			intent.putExtra("com.rentalor.valthorens.target", "myitineraire");
			// Uses request code 1, so a result of 1 from Map also closes the list.
			instance.startActivityForResult(intent, 1);	
			// The dialog is dismissed only after the map has been asked to start.
			handler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
