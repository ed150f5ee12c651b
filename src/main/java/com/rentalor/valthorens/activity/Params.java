/*
 * Lets the user start or stop MySKIService from two buttons that take turns being visible: one
 * shows while the service runs, the other while it does not. Before every start or stop, the
 * static spawner set by Root is copied into MySKIService.context. Starting goes through three
 * checks in order: a time-of-day test, a cap on files in the app's private directory, and a scan
 * of running services by class name. Any refusal shows an Alerter message instead. onCreate ends
 * by running the same scan to pick which button shows first.
 */
package com.rentalor.valthorens.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.rentalor.valthorens.MySKIService;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.thread.Alerter;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class Params extends Activity {

	private Button stopms;
	private Button startms;
	public static Root spawner = null;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.params);

		stopms = (Button) findViewById(R.id.stopmyskibuttonid);
		// Consumes every touch, so the action runs on ACTION_UP rather than as a click; white text
		// on press and black on release is the only press feedback.
		stopms.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					stopms.setTextColor(Color.WHITE);			
				} else if (event.getAction()==MotionEvent.ACTION_UP){
					Intent intentSK = new Intent(Params.this, MySKIService.class);
					MySKIService.context=spawner;
					Params.this.stopService(intentSK);
					stopms.setTextColor(Color.BLACK);							
					stopms.setVisibility(View.INVISIBLE);
					startms.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});	
		startms = (Button) findViewById(R.id.startmyskibuttonid);
		startms.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					startms.setTextColor(Color.WHITE);

				} else if (event.getAction()==MotionEvent.ACTION_UP){

					//gestion pour ne pas lancé le service entre 22 PM et 8 AM.
					Calendar cal = Calendar.getInstance();
					// Date.toString yields "EEE MMM dd HH:mm:ss zzz yyyy", so after splitting on
					// spaces the fourth token (index 3) is the time, which is split again on ':'
					// into hour, minute and second.
					String datestr = cal.getTime().toString();
					String datecur = datestr.replace('/',' ');
					String date[] = datecur.split(" ");
					String hour = date[3];
					String dc[] = hour.split(":");
					if (Integer.parseInt(dc[0]) >= 21 &&
							Integer.parseInt(dc[1]) >= 59 &&
							Integer.parseInt(dc[2]) >= 50 && 
							Integer.parseInt(dc[0]) <= 7 &&
							Integer.parseInt(dc[1]) <= 59 &&
							Integer.parseInt(dc[2]) <= 50) {

						Log.v("RentaLor","the user attempts to run the service between 22 PM and 08 AM");
						String sorry = getResources().getString(R.string.sorry);
						String nostartservice = getResources().getString(R.string.nostartservice);
						Alerter alert = new Alerter(Params.this, sorry, nostartservice);	
						alert.start();
					} else {

						File rep = getFilesDir();
						// listFiles returns null when the directory cannot be read, which is
						// treated as under quota; 30 or more entries blocks the start.
						File list[] = rep.listFiles();

						//on peut avoir atteint le quota...
						if (list != null && list.length >= 30) {

							String sorry = getResources().getString(R.string.sorry);
							String nospaceforitis = getResources().getString(R.string.nospaceforitis);
							Alerter alert = new Alerter(Params.this, sorry, nospaceforitis);	
							alert.start();	

						} else {

							ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

							// Integer.MAX_VALUE asks for every running service so the class-name
							// scan cannot miss it.
							List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
							boolean isServiceFound = false;

							for (int i = 0; i < services.size(); i++) {

								if ("com.rentalor.valthorens.MySKIService".equals(services.get(i).service.getClassName()) ) {
									isServiceFound = true;
									break;
								}
							}

							if (isServiceFound==false) {
								Intent intentSK = new Intent(Params.this, MySKIService.class);
								MySKIService.context=spawner;
								Params.this.startService(intentSK);
								stopms.setVisibility(View.VISIBLE);
								startms.setVisibility(View.INVISIBLE);
							} else {
								// When the service is already running the user is told so, and the
								// buttons are still switched to show stop.
								String sorry = getResources().getString(R.string.sorry);
								String servicealreadyrunning = getResources().getString(R.string.servicealreadyrunning);
								Alerter alert = new Alerter(Params.this, sorry, servicealreadyrunning);	
								alert.start();	

								stopms.setVisibility(View.VISIBLE);
								startms.setVisibility(View.INVISIBLE);
							}

							startms.setTextColor(Color.BLACK);
						}
					}
				}
				return true;
			}
		});


		// Same scan as in the start handler, run once at creation so the visible button matches
		// whether the service is already running.
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		boolean isServiceFound = false;

		for (int i = 0; i < services.size(); i++) {

			if ("com.rentalor.valthorens.MySKIService".equals(services.get(i).service.getClassName()) ) {
				isServiceFound = true;
				break;
			}
		}

		if (isServiceFound == false) {
			stopms.setVisibility(View.INVISIBLE);
			startms.setVisibility(View.VISIBLE);
		} else {
			stopms.setVisibility(View.VISIBLE);
			startms.setVisibility(View.INVISIBLE);

		}

	}
}
