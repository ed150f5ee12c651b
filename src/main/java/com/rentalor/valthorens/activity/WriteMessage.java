/*
 * Lets the user type a message and send it to the recipients already chosen in WebAccess.sendto,
 * and shows a friend list when none is chosen. Tapping the title stores the text in
 * WebAccess.tosend, hides the keyboard and reveals the list if sendto is empty. Tapping send
 * either warns that a friend must be picked, or shows a progress dialog and starts STLoader.
 * STLoader calls WebAccess.sendMessage off the main thread and dismisses the dialog through a
 * main-thread Handler. Result code 1 is returned both from the home button and when Secours
 * returns 1.
 */
package com.rentalor.valthorens.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.STAdapting;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

public class WriteMessage extends Activity {

	private EditText et=null;
	private EditText dummy=null;
	private ListView stlist = null;
	private boolean readyToSend=false;
	/**
	 * Package-private so STLoader's handler can dismiss it from the nested class.
	 */
	ProgressDialog pd=null;
	private boolean startedWriting=false;
	private int width;
	private int height;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);   
		final int SECOURS=1;

		// Secours is started with request code 1; when it returns result code 1, this screen
		// returns the same code and closes.
		if (resultCode==SECOURS) 
		{
			setResult(1);
			this.finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager wm = getWindowManager();   
		Display d = wm.getDefaultDisplay();
		// getHeight and getWidth give the pixel size in the current orientation, so a 320x480
		// screen held in landscape reports 480x320 and gets the larger layout.
		height=d.getHeight();
		width = d.getWidth();
		// The 320x480 layout is used for 320x480 screens; every other size uses the 480x800 layout.
		if (width==320 && height==480) setContentView(R.layout.writemessage320480);
		else setContentView(R.layout.writemessage480800);

		//Check if we have to send message to someone
		if (WebAccess.sendto.size()>0) readyToSend=true;

		//Init upper bar buttons
		final Button hButton = (Button)findViewById(R.id.homebuttonwmid);
		// All three top-bar buttons share this pattern: DOWN dims to half opacity, MOVE and UP
		// restore it, UP performs the action, and returning true consumes each event so no click
		// listener runs.
		hButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Setting result 1 before finishing marks a return to home; the back button
					// below finishes without setting a result.
					setResult(1);
					finish();
					//redraw top bar button
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}   
				return true; //indicate event was handled
			}
		});

		final Button cButton = (Button)findViewById(R.id.callbuttonwmid);
		cButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent=new Intent(WriteMessage.this, Secours.class);
					// Request code 1 brings Secours's result back through onActivityResult above.
					startActivityForResult(intent, 1);
					//redraw top bar button
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				return true; //indicate event was handled
			}
		});

		final Button backButton = (Button)findViewById(R.id.back);
		backButton.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					backButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					backButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
					//redraw top bar button
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					backButton.startAnimation(anim);
				}   
				return true; //indicate event was handled
			}
		});

		ImageView wmround=(ImageView)findViewById(R.id.wmroundid);
		wmround.setScaleType(ImageView.ScaleType.FIT_XY);

		//Get ID
		et=(EditText)findViewById(R.id.wmmestvid);

		//Get input method manager
		InputMethodManager mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Asks for the keyboard at once; the field may not have focus yet, so the tap handler
		// below asks again after requestFocus.
		mgr.showSoftInput(et,0);

		// Consuming every touch stops the EditText's own touch handling, so focus and the keyboard
		// are requested by hand on UP.
		et.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					//nothing
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					//nothing
				} else if (event.getAction() == MotionEvent.ACTION_UP) {

					et.requestFocus();

					if (startedWriting==false) startedWriting=true;
					
					InputMethodManager mgr=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

					mgr.showSoftInput(et,0);

				}
				return true; //indicate event was handled
			}
		});

		final TextView wmtitletv = (TextView)findViewById(R.id.wmtitletvid);
		wmtitletv.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					// Red while pressed, black again on release; the send path also resets it to
					// black when no friend is selected.
					wmtitletv.setTextColor(Color.RED);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					//Get message to send
					WebAccess.tosend=et.getText().toString();

					//Hide keyboard
					InputMethodManager in = 
						(InputMethodManager) WriteMessage.this.getSystemService(
						Context.INPUT_METHOD_SERVICE);
					// HIDE_NOT_ALWAYS hides the keyboard unless the user forced it open.
					in.hideSoftInputFromWindow(et.getApplicationWindowToken(), 
							InputMethodManager.HIDE_NOT_ALWAYS);

					//Show the friend list when no recipient is selected yet
					if (WebAccess.sendto.size()==0) stlist.setVisibility(View.VISIBLE);

					wmtitletv.setTextColor(Color.BLACK);

				}
				return true;
			}
		});

		final TextView wmsend = (TextView)findViewById(R.id.wmsendtvid);
		wmsend.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					AlphaAnimation anim = new AlphaAnimation(1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					wmsend.startAnimation(anim);
				} 
				else if (event.getAction() == MotionEvent.ACTION_MOVE) 
				{
					AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					wmsend.startAnimation(anim);
				} 
				else if (event.getAction() == MotionEvent.ACTION_UP) 
				{
					// With no recipient, the Alerter thread shows the warning and nothing is sent.
					if (WebAccess.sendto.size()==0)
					{
						String title=WriteMessage.this.getString(R.string.sorry);
						String message=getResources().getString(R.string.mustselectfriend);
						Alerter alerter=new Alerter(WriteMessage.this,title,message);
						alerter.start();

						wmtitletv.setTextColor(Color.BLACK); //restore title text to black 
					}
					else
					{
						//Launch progress dialog
						String title=getResources().getString(R.string.pleasewait);
						String message=getResources().getString(R.string.sendmessage);
						// The indeterminate dialog stays up until STLoader's handler dismisses it.
						pd=ProgressDialog.show(WriteMessage.this, title, message, true);
						STLoader loader=new STLoader(WriteMessage.this);
						loader.start();
						//redraw top bar button
						AlphaAnimation anim = new AlphaAnimation(0.5f,1.0f);
						anim.setDuration(100);
						anim.setFillAfter(true);
						wmsend.startAnimation(anim);
					}      
				}
				return true; //indicate event was handled
			}
		});

		// Assigned after the listeners that use it, which works because touch events arrive only
		// after onCreate returns; the list stays hidden until a title tap finds no recipient.
		stlist = (ListView) findViewById(R.id.stlist);
		// The adapter gets the shared friend list WebAccess.fds and the display size measured at
		// the top of onCreate.
		STAdapting mfa=new STAdapting(this,WebAccess.fds,width,height);
		stlist.setAdapter(mfa);
		stlist.setVisibility(View.INVISIBLE);
	}

	/* STLoader Thread
	 * Sends the message in the background
	 */
	static class STLoader extends Thread {

		WriteMessage instance=null;

		public STLoader(WriteMessage activity)
		{
			instance=activity;
		}

		@Override
		public void run() {

			// Gives this worker thread its own Looper, so code run here that needs one can create
			// Handlers on it.
			Looper.prepare();

			// sendMessage runs on this worker thread; the success alert is shown only on a true
			// result, and the dialog is dismissed either way.
			if (WebAccess.sendMessage(instance)) 
			{
				String title=instance.getString(R.string.success);
				String message=instance.getResources().getString(R.string.messagesent);
				Alerter alerter=new Alerter(instance,title,message);
				alerter.start();
			}
			handler.sendEmptyMessage(0);

			// The looper quits first, so loop() returns and this thread ends after sending.
			Looper.myLooper().quit();
			Looper.loop();
		}

		/**
		 * Initialised when the loader is constructed on the main thread inside the send tap, so it
		 * is bound to the main looper and dismisses the dialog there.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				instance.pd.dismiss();
			}
		};

	}

}
