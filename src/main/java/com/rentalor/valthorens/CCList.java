/*
 * Activity that lists entries from WebAccess, lets the user search them, and returns the chosen
 * one to its caller. It starts on WebAccess.bccList, and tapping that list's second-to-last row
 * swaps in WebAccess.sccList. Picking any other row stores part of the entry in WebAccess.prefix
 * and finishes with result 2. The home button, or a Secours child that returns result 1, finishes
 * this activity with result 1, so the same code travels up the activity stack.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.utils.WebAccess;

public class CCList extends Activity {
	private TextView cctitletv;		
	private int height;
	private int width;	
	private ListView cccclist = null;
	private EditText ccsctv = null;
	private EditText ccdummy = null;
	private boolean searched = false;
	/**
	 * Result 1 from a child is passed on unchanged, so a home request unwinds each activity in
	 * turn.
	 */
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1){
			this.setResult (1);
			this.finish ();
		}
	}
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);			
		WindowManager wm = getWindowManager ();
		Display d = wm.getDefaultDisplay ();
		height = d.getHeight ();
		width = d.getWidth ();
		// Only two screen sizes have a layout; any other size uses the 480x800 one.
		if (width == 320 && height == 480)
			this.setContentView (R.layout.cclist320480);
		else
			this.setContentView (R.layout.cclist480800);	
		// Pressing fades the button to half opacity, dragging brings it back, and lifting finishes
		// with result 1; returning true consumes every event.
		final Button hButton = (Button) this.findViewById (R.id.homebuttonccid);
		hButton.setOnTouchListener (new View.OnTouchListener () {
			public boolean onTouch (View v, MotionEvent event) {
				if (event.getAction () == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation (1.0f, 0.5f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					hButton.startAnimation (anim);	
				}
				else if (event.getAction () == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation (0.5f, 1.0f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					hButton.startAnimation (anim);	
				}
				else if (event.getAction () == MotionEvent.ACTION_UP) {
					CCList.this.setResult (1);
					CCList.this.finish ();
					AlphaAnimation anim = new AlphaAnimation (0.5f, 1.0f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					hButton.startAnimation (anim);	
					
				}
				return true;
			}
		});	
		// Same fade feedback; lifting opens Secours with request code 1, and its result is handled
		// in onActivityResult.
		final Button cButton = (Button) this.findViewById (R.id.callbuttonccid);
		cButton.setOnTouchListener (new View.OnTouchListener () {
			public boolean onTouch (View v, MotionEvent event) {
				if (event.getAction () == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation (1.0f, 0.5f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					cButton.startAnimation (anim);	
				}
				else if (event.getAction () == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation (0.5f, 1.0f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					cButton.startAnimation (anim);	
				}
				else if (event.getAction () == MotionEvent.ACTION_UP) {
					Intent intent = new Intent (CCList.this, Secours.class);
					CCList.this.startActivityForResult (intent, 1);
					AlphaAnimation anim = new AlphaAnimation (0.5f, 1.0f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					cButton.startAnimation (anim);	
					
				}
				return true;
			}
		});	
		cctitletv = (TextView)this.findViewById (R.id.cctitletvid);
		// Each new screen starts on the base list, whatever list was left in WebAccess.ccList
		// before.
		WebAccess.ccList = WebAccess.bccList;
		cccclist = (ListView) this.findViewById (R.id.cccclist);		
		CCAdapting ca = new CCAdapting (this, WebAccess.ccList, width, height);
		cccclist.setAdapter (ca);
		cctitletv.setText (this.getResources ().getString (R.string.countrycode));				
    	cccclist.setOnItemClickListener (new AdapterView.OnItemClickListener () {
			public void onItemClick (AdapterView<?> arg0, View arg1, int arg2, long arg3) {				
				// Identity check: only the bccList object itself, not an equal copy, turns the
				// second-to-last row into the switch to sccList. A new adapter is then set so the
				// list redraws from the start.
				if (WebAccess.ccList == WebAccess.bccList && arg2 == WebAccess.ccList.size() - 2) {					
					WebAccess.ccList = WebAccess.sccList;
					CCAdapting ca = new CCAdapting (CCList.this, WebAccess.ccList, width, height);
					cccclist.setAdapter (ca);
				}
				else {					
					int pos = cccclist.getPositionForView (arg1);								
					// Stores the second slash-separated part, commas included, so "Name/12,34"
					// stores "12,34"; an entry with no slash puts index 1 out of range.
					WebAccess.prefix = WebAccess.ccList.get (pos).split("/")[1];
					// Result 2 tells the caller that WebAccess.prefix now holds a choice.
					CCList.this.setResult (2);
					CCList.this.finish ();			
				}
			}			    		
    	});
    	// Consumes every touch on the title, so touching it does nothing.
    	cctitletv.setOnTouchListener (new View.OnTouchListener () {
			public boolean onTouch (View arg0, MotionEvent arg1) {
				return true;
			}    		
    	});
    	ccsctv = (EditText) this.findViewById (R.id.ccsctvid);
    	// Pressing the field moves the title to (30, 73). Lifting gives the field focus and shows
    	// the keyboard by hand, because returning true stops the EditText's own touch handling,
    	// which would otherwise do that.
    	ccsctv.setOnTouchListener (new View.OnTouchListener () {
			public boolean onTouch (View v, MotionEvent event) {
				if (event.getAction () == MotionEvent.ACTION_DOWN) {
					cctitletv.setLayoutParams (new AbsoluteLayout.LayoutParams (AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 30, 73));
				}
				else if (event.getAction () == MotionEvent.ACTION_UP) {
					ccsctv.requestFocus();
					InputMethodManager keyboard = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE);
					keyboard.showSoftInput (ccsctv, 0);
				}
				return true;
			}
    	});
		// On the Enter key the keyboard is hidden, the title returns to (30, 150), and the list
		// scrolls to the first entry that starts with the typed text, ignoring case; for example
		// "ca" picks the first entry beginning "Ca". Empty text matches the first entry, and no
		// match leaves the list where it is.
		ccsctv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
	            if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {            	
	            	InputMethodManager in = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
	            	in.hideSoftInputFromWindow (ccsctv.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            	cctitletv.setLayoutParams (new AbsoluteLayout.LayoutParams (AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 30, 150));	            	
	            	int index = -1;
	            	for (String cd : WebAccess.ccList) {
	            		if (cd.toLowerCase ().startsWith (ccsctv.getText ().toString ().toLowerCase ())) {
	            			index = WebAccess.ccList.indexOf (cd);
	            			break;
	            		}
	            	}
	            	Log.v ("index", "value : " + index);
	            	if (index != -1)
	            		cccclist.setSelection (index);
	                return true;
	            }
	            // Other actions, and events that carry no key, are also reported as handled.
	            return true;
	        }
	    });
		// Keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}	
}
