/*
 * Shows the device's live GPS latitude and longitude, and places an emergency call after the user
 * confirms a dialog. onResume warns when the GPS provider is off, registers a fresh GpsListener
 * and picks the number from an intent extra or a fixed fallback. onPause removes that listener, so
 * fixes only arrive while the screen is in front. The listener writes each fix into the two
 * coordinate views, and the call button's touch handler reads the number chosen in onResume.
 */
package com.rentalor.valthorens.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;

import java.util.Timer;

public class Secours extends RentalorActivity {
	
	/**
	 * Six decimal places, so a latitude of 45.29812345 shows as 45.298123; String.format uses the
	 * default locale, so the separator may be a comma.
	 */
	private static final String FORMAT_COORD="%.6f";
	private LocationManager locationManager;
	private Location mLocation;
	private LocationListener gpsListener;
	/**
	 * Null until the first onResume; the call handler checks for null and for the "missing" marker
	 * before it offers a call.
	 */
	private String telephoneUrgence=null;
	public ProgressDialog pd=null;
	private Timer timer=new Timer();
	private TextView latitudeTV, longitudeTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secoursmain);

		latitudeTV=(TextView)findViewById(R.id.latitudetv2);
		longitudeTV=(TextView)findViewById(R.id.longitudetv2);

		//Smaller text when the call label is long
		TextView tvb = (TextView) findViewById(R.id.calltvsecoursid);
		String safeAppelUrgenceKey = this.getString(R.string.safeAppelUrgenceKey);		
		// Labels of up to 15 characters get 24dip; a 16-character label drops to 19dip so it still
		// fits the button.
		if (safeAppelUrgenceKey.length() <= 15) tvb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
		else tvb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

		initHomeButton(R.id.homebuttonsecid);

		skpCheckActivityReturn=true;
		initBackButton(R.id.back,0);

		final TextView eButton = (TextView)findViewById(R.id.calltvsecoursid);
		// Handles raw touches rather than clicks: DOWN dims the label to half opacity, MOVE and UP
		// restore it, and only UP opens the confirmation dialog; returning true consumes every
		// event.
		eButton.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					eButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					eButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					//write dialog to confirm call
					if (telephoneUrgence!=null && !telephoneUrgence.equals("missing")) {
						new AlertDialog.Builder(Secours.this)
						.setTitle(R.string.AttentionKey)
						.setIcon(R.drawable.isecours)
						.setMessage(Secours.this.getString(R.string.safeAppelUrgenceKey)+" : "+telephoneUrgence) 
						.setNegativeButton(R.string.CancelKey, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								//do nothing
							}
						})
						.setPositiveButton(R.string.safeCallKey, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_CALL dials at once without showing the dialer, which
								// needs the CALL_PHONE permission; request code 1 tags the call
								// for the result callback.
								startActivityForResult(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" 
										+ telephoneUrgence)),1);
							}
						}).show();
					}

					//redraw top bar button
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					eButton.startAnimation(anim);
				}
				return true; //indicate event was handled
			}
		});
	}

	@Override
	protected void onResume(){
		super.onResume();

		//Get gps service
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		//Check if gps service is activated, if not we have to use alertdialog
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			String title=getResources().getString(R.string.ErrorKey);
			String message=getResources().getString(R.string.NoGpsKey);      
			new AlertDialog.Builder(this)
			.setTitle(title)
			.setIcon(R.drawable.isecours)
			.setMessage(message)         
			.setNegativeButton(R.string.OkKey, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					//nothing
				}
			})
			.show();
		}

		//Get location services and start listening
		gpsListener=new GpsListener();
		// Zero minimum time and distance, so every fix the GPS produces reaches onLocationChanged;
		// a new listener is made on each resume because onPause removed the previous one.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);

		// Read again on every resume; a null extra or the literal "missing" falls back to the
		// fixed number.
		String tmp=getIntent().getStringExtra("com.rentalor.valthorens.telephone");
		if (tmp!=null && !tmp.equals("missing")) telephoneUrgence=tmp;
		else telephoneUrgence="+33100000000";
	}


	@Override
	protected void onPause() {
		super.onPause();
		// The null checks cover a pause that comes before onResume has set up the manager and the
		// listener.
		if ((locationManager!=null) && (gpsListener!=null))
			locationManager.removeUpdates(gpsListener);
	}

	private class GpsListener implements LocationListener {

		/**
		 * Runs on the main thread, because updates were requested there without a Looper argument,
		 * so the views can be set directly.
		 */
		public void onLocationChanged(Location location) {
			latitudeTV.setText(String.format(FORMAT_COORD, location.getLatitude()));
			longitudeTV.setText(String.format(FORMAT_COORD, location.getLongitude()));
			mLocation=location;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

}
