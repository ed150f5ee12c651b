/*
 * Lets the user pick contacts from WebAccess.fds and send them a message. Tapping a row adds that
 * contact to WebAccess.sendto. Lifting a finger on the title shows pd and starts STLoader, which
 * calls WebAccess.sendMessage on its own thread and then has its handler dismiss pd. The home
 * button finishes with result 1 and the call button opens Secours. A result of 1 from a started
 * screen finishes this one with 1 too.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.utils.WebAccess;

public class SendTo extends Activity {
	/**
	 * Display size, passed to the adapter so each row can pick its cell layout.
	 */
	private int height;
	private int width;
	private ListView stlist = null;
	/**
	 * Public so STLoader's handler can dismiss it; it is replaced on each send.
	 */
	public ProgressDialog pd = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}	
	
	static class STLoader extends Thread {
		SendTo instance = null;
		/**
		 * Made with the loader on the UI thread, in the title's touch handler, so the dismiss runs
		 * on that thread after sending.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				instance.pd.dismiss();
			}
		};
		public STLoader(SendTo param) {
			instance = param;
		}
		@Override
		public void run() {
			// This gives the thread a looper. It quits before Looper.loop, so the thread ends
			// after sending.
			Looper.prepare();
			// The outcome is only logged, and the dialog is dismissed whether or not sending
			// worked.
			if (WebAccess.sendMessage(instance) == true) {
				Log.v("message sent", "successfully");
			}
			handler.sendEmptyMessage(0);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		height = d.getHeight();
		width = d.getWidth();
		// An exact 320x480 display gets its own layout; any other display gets the 480x800 one. The lookups below need a layout.
		if ((width == 320) && (height == 480)) {
			setContentView(R.layout.sendto320480);
		}
		else {
			setContentView(R.layout.sendto480800); 
		}
		final Button hButton = (Button) findViewById(R.id.homebuttonstid);
		// Fades on press and restores on move or release. Returning true keeps the rest of the
		// gesture with this listener.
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
					// Result 1 makes each parent that passes 1 on finish too, unwinding back to
					// the start.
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
		final Button cButton = (Button) findViewById(R.id.callbuttonstid);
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
					Intent intent = new Intent(SendTo.this, Secours.class);
					startActivityForResult(intent, 1);
					AlphaAnimation a1 = new AlphaAnimation(0.5f, 1.0f);
					a1.setDuration(100); 
					a1.setFillAfter(true);
					cButton.startAnimation(a1);
				}
				return true;
			}
		});
		final TextView ttv = (TextView) findViewById(R.id.sttitletvid);
		// The title turns red while pressed. Each release starts a new send thread and its own
		// dialog.
		ttv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ttv.setTextColor(Color.RED);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					String actionPleaseWaitMaps = getResources().getString(R.string.pleasewait);
					String actionMessageMaps = getResources().getString(R.string.sendmessage);
					pd = ProgressDialog.show(SendTo.this, actionPleaseWaitMaps, actionMessageMaps, true);
					STLoader l = new STLoader(SendTo.this);
					l.start();
					ttv.setTextColor(Color.BLACK);
				}
				return true;
			}
		});
		/* Contact List View */
		stlist = (ListView) findViewById(R.id.stlist);
		// WebAccess.fds is the list shown, and row taps record selections in WebAccess.sendto.
		STAdapting adapter = new STAdapting(this, WebAccess.fds, width, height);
		stlist.setAdapter(adapter);
	}
}
