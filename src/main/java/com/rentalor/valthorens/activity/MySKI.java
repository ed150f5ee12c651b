/*
 * The screen shows the day's tracking figures held in its public fields and redraws them when
 * message 999 reaches updateHandler. onCreate binds the six text views and the four navigation
 * buttons. It then registers this activity in MySKIService's static mySki and context and draws
 * the current values. onDestroy clears mySki only while it still points to this instance, so a
 * newer MySKI stays registered.
 */
package com.rentalor.valthorens.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.rentalor.valthorens.MesAmisLS;
import com.rentalor.valthorens.MesImages;
import com.rentalor.valthorens.MySKIList;
import com.rentalor.valthorens.MySKIService;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;

/**
 * MySKI: the live figures of the day that MySKIService writes into this screen (distance, total
 * drop, number of runs, speed), and the ways to the tracking settings, the saved itineraries, the
 * friends and the photos.
 */
public class MySKI extends RentalorActivity {

	public double lLatitude, lLongitude, lAltitude;
	/** metres */
	public double distanceTotal, deniveles;
	/** km/h */
	public double vitesse, vitesseMax;
	/** time of the last fix, ms */
	public long time;
	public int descentes;

	private TextView distanceTV, dropTV, runsTV, speedTV, maxSpeedTV, altitudeTV;

	/**
	 * MySKIService sends 999 on each tick and on each fix.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other codes are ignored. The Handler is created with the activity on the main
			// thread, so handleMessage may touch the views.
			if (msg.what == 999) {
				showFigures();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myski);

		initHomeButton(R.id.homebuttonmyskiid);
		initSecoursButton(R.id.callbuttonmyskiid);
		skpCheckActivityReturn = true;

		distanceTV = (TextView) findViewById(R.id.myskidistancetv);
		dropTV = (TextView) findViewById(R.id.myskidroptv);
		runsTV = (TextView) findViewById(R.id.myskirunstv);
		speedTV = (TextView) findViewById(R.id.myskispeedtv);
		maxSpeedTV = (TextView) findViewById(R.id.myskimaxspeedtv);
		altitudeTV = (TextView) findViewById(R.id.myskialtitudetv);

		open(R.id.myskiparamsbt, Params.class);
		open(R.id.myskilistbt, MySKIList.class);
		open(R.id.myskifriendsbt, MesAmisLS.class);
		open(R.id.myskiphotosbt, MesImages.class);

		MySKIService.mySki = this;
		MySKIService.context = this;
		// Draws at once; before any fix every field is 0.
		showFigures();
	}

	private void open(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// All four screens use request code 0, so a result cannot tell which screen sent
				// it.
				startActivityForResult(new Intent(MySKI.this, screen), 0);
			}
		});
	}

	void showFigures() {
		// The distance is kept in metres and shown in km: 12500 m is passed as 12.5.
		distanceTV.setText(getString(R.string.myskiDistanceKey, distanceTotal / 1000));
		// The cast truncates, so a drop of 1234.9 m shows as 1234.
		dropTV.setText(getString(R.string.myskiDropKey, (int) deniveles));
		runsTV.setText(getString(R.string.myskiRunsKey, descentes));
		speedTV.setText(getString(R.string.myskiSpeedKey, vitesse));
		maxSpeedTV.setText(getString(R.string.myskiMaxSpeedKey, vitesseMax));
		altitudeTV.setText(getString(R.string.myskiAltitudeKey, (int) lAltitude));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (MySKIService.mySki == this) {
			MySKIService.mySki = null;
		}
	}
}
