/*
 * Offers four station buttons and opens the weather screen for the station chosen. Each button
 * passes its fixed station name to ProcessResortButton, which on release stores it in choix, shows
 * a progress dialog and starts a MapLoader thread. The thread fetches and parses that station's
 * weather through WebAccessMeteo. It then starts Meteo or, on failure, starts an Alerter with
 * error strings, and in both cases dismisses the dialog through a handler.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessMeteo;

public class ChoixStationActivity extends RentalorActivity {

	/**
	 * Station names in URL-encoded form, passed unchanged to WebAccessMeteo.
	 */
	public static final String STATION_MENUIRES = "Les%20Menuires%202010-2011";
	public static final String STATION_MERIBEL = "Meribel%202010-2011";
	public static final String STATION_THORENS = "Val%20Thorens%202010-2011";
	public static final String STATION_COURCHEVEL = "Courchevel%202010-11";
	public ProgressDialog pd = null;

	/**
	 * Station name from the last release; MapLoader reads it through the activity, so it is set
	 * before the thread starts.
	 */
	private String choix = null;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		setContentView(R.layout.choix_stations);

		this.initHomeButton(R.id.homebuttonid);
		
		skpCheckActivityReturn = true;
		this.initSecoursButton(R.id.callbuttonid);

		final Button button1 = (Button) findViewById(R.id.buttonstation1);
		button1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {

				// Button numbering does not follow the order of the constants: buttonstation1 maps
				// to STATION_COURCHEVEL.
				return ProcessResortButton(v, e, button1, STATION_COURCHEVEL);
			}
		});
		final Button button2 = (Button) findViewById(R.id.buttonstation2);
		button2.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {

				return ProcessResortButton(v, e, button2, STATION_MENUIRES);
			}
		});

		final Button button3 = (Button) findViewById(R.id.buttonstation3);
		button3.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {

				return ProcessResortButton(v, e, button3, STATION_MERIBEL);
			}
		});

		final Button button4 = (Button) findViewById(R.id.buttonstation4);
		button4.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {

				return ProcessResortButton(v, e, button4, STATION_THORENS);
			}
		});
	}

	/**
	 * Consumes every touch by returning true; only ACTION_UP acts, so each release starts a fresh
	 * load and a new dialog.
	 */
	boolean ProcessResortButton(View v, MotionEvent e, Button button,
			String resortName) {

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
		} else if (e.getAction() == MotionEvent.ACTION_UP) {

			String str1 = getResources().getString(R.string.pleasewait);
			String str2 = getResources().getString(R.string.whileweprocmeteo);
			pd = ProgressDialog.show(ChoixStationActivity.this, str1, str2,
					true);

			choix = resortName;
			MapLoader ml = new MapLoader(ChoixStationActivity.this);
			ml.start();

			// Fades the button from half to full alpha on release.
			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
			anim.setDuration(100);
			anim.setFillAfter(true);
			button.startAnimation(anim);
		}
		return true;

	}

	/**
	 * 
	 * Charge les données météo de la station choisie puis ouvre l'écran
	 * Météo, en affichant la popup d'attente pendant le chargement.
	 * 
	 */
	static class MapLoader extends Thread {

		ChoixStationActivity instance = null;

		public MapLoader(ChoixStationActivity param) {
			instance = param;
		}

		@Override
		public void run() {
			Looper.prepare();

			// The network fetch and parse run here, off the UI thread; the boolean result chooses
			// the branch.
			boolean status = WebAccessMeteo.fetchAndParseMeteoData(instance.choix);

			// On failure the dialog is dismissed first, and then an Alerter built from the
			// ErrorKey and InvalidUrlKey strings is started.
			if (!status) {
				handler.sendEmptyMessage(0);

				Alerter alerter = new Alerter(instance, instance
						.getResources().getString(R.string.ErrorKey), instance
						.getResources().getString(R.string.InvalidUrlKey));
				alerter.start();

			} else {

				// Meteo is started before the dismiss message is sent.
				Intent intent = new Intent(instance, Meteo.class);
				instance.startActivityForResult(intent, 0);
				handler.sendEmptyMessage(0);

				// Returns at once after the success path, since this thread's Looper has been told to quit.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}

		/**
		 * Built while the UI thread constructs MapLoader, so the Handler binds to the UI thread's
		 * Looper and the dismiss runs there.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				instance.pd.dismiss();
			}
		};
	}
}
