/*
 * MesAmis is a menu screen that picks its layout from the display size and wires touch listeners
 * onto two buttons and five text items. Some items start another activity directly with request
 * code 1. The others show a progress dialog, record the chosen action in target, and start a
 * MessageLoader thread. That thread calls WebAccess, may open the next screen, and then has the
 * dialog dismissed. Result code 1 flows back through onActivityResult, so that a nested chain of
 * screens closes one after another.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.activity.WriteMessage;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

public class MesAmis extends Activity {

	private int height;
	private int width;

	private EditText dummy = null;

	private ImageView ouiv;
	private ImageView inboxiv;
	private ImageView gereriv;
	private ImageView smiv;
	private ImageView logoutiv;

	private TextView ou;
	private TextView inbox;
	private TextView gerer;
	private TextView sm;
	private TextView logout;

	public ProgressDialog pd = null;
	public String target = null;

	private EditText et;

	/**
	 * A child that finishes with result code 1 makes this screen also return 1 and finish, so the
	 * code propagates to whichever screen started this one. Any other result code leaves the
	 * screen open, and requestCode is not inspected.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// query for the screen size and based on this, use the
		// respective layout file
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		height = d.getHeight();
		width = d.getWidth();
		// A layout is set for exactly 320x480; any other size uses the 480x800 one.
		if (width == 320 && height == 480)
			setContentView(R.layout.mesamis_main320480);
		else
			setContentView(R.layout.mesamis_main480800);

		// These image views are the backgrounds behind the text items: each text view below takes
		// the touch, while its paired image view gets the fade animation.
		ouiv = (ImageView) findViewById(R.id.mesamisoubackid);
		inboxiv = (ImageView) findViewById(R.id.mesamisibbackid);
		smiv = (ImageView) findViewById(R.id.mesamissmbackid);
		gereriv = (ImageView) findViewById(R.id.mesamisgbackid);
		logoutiv = (ImageView) findViewById(R.id.mesamisdecbackid);
		
		final Button hButton = (Button)findViewById(R.id.homebuttonmaid);
		// A touch listener is used instead of a click listener so the press can be animated. DOWN
		// fades to half opacity, MOVE restores full opacity, and UP performs the action. Returning
		// true consumes every event, which is what keeps the later MOVE and UP events arriving.
		// setFillAfter holds the end alpha once the 100 ms animation stops.
		hButton.setOnTouchListener(new OnTouchListener() {
			
	        public boolean onTouch(View v, MotionEvent event) {
	            // Perform action on clicks
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
	   		    	anim.setDuration(100);
	   		    	anim.setFillAfter(true);
	   		    	hButton.startAnimation(anim);  	
	            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	   		    	anim.setDuration(100);
	   		    	anim.setFillAfter(true);
	   		    	hButton.startAnimation(anim);
	            } else if (event.getAction() == MotionEvent.ACTION_UP) {
	            	// The home action returns result code 1, so each parent screen that handles
	            	// code 1 in onActivityResult also closes.
	            	setResult(1);
	            	finish();
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	   		    	anim.setDuration(100);
	   		    	anim.setFillAfter(true);
	   		    	hButton.startAnimation(anim);
	            }
	            return true;
	        }
	    });

		final Button cButton = (Button)findViewById(R.id.callbuttonmaid);
		cButton.setOnTouchListener(new OnTouchListener() {
			
	        public boolean onTouch(View v, MotionEvent event) {
	            // Perform action on clicks
	            if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
	   		    	anim.setDuration(100);
	   		    	anim.setFillAfter(true);
	   		    	cButton.startAnimation(anim);            	
		        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	   		    	anim.setDuration(100);
	   		    	anim.setFillAfter(true);
	   		    	cButton.startAnimation(anim);
	            } else if (event.getAction() == MotionEvent.ACTION_UP) {
			    	Intent intent = new Intent(MesAmis.this, Secours.class);
			    	// Request code 1 is used for every child; only the returned result code
			    	// matters here.
			    	startActivityForResult(intent, 1);
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	   		    	anim.setDuration(100);
	   		    	anim.setFillAfter(true);
	   		    	cButton.startAnimation(anim);
	            }
	            return true;
	        }
	    });

		// This item opens MyFriends straight away on the UI thread, with no progress dialog or
		// background work.
		ou = (TextView) findViewById(R.id.mesamisoutvid);
		ou.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    ouiv.startAnimation(anim);            	
	            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
                	anim.setFillAfter(true);
                	ouiv.startAnimation(anim);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
				    Intent intent = new Intent(MesAmis.this, MyFriends.class);
				    startActivityForResult(intent, 1);
				    AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    ouiv.startAnimation(anim);
                }
				return true;
			}

		});

		gerer = (TextView) findViewById(R.id.mesamisgerertvid);
		gerer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    gereriv.startAnimation(anim);            	
	            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
                	anim.setFillAfter(true);
                	gereriv.startAnimation(anim);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.querypfriends);
					// The last two arguments make the dialog indeterminate and not cancelable, so
					// Back cannot hide it. It goes away only when MessageLoader's handler runs.
					pd = ProgressDialog.show(MesAmis.this, title, message, true, false);
					// background thread
					target = "pf";
					MessageLoader ml = new MessageLoader(MesAmis.this);
					ml.start();
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    gereriv.startAnimation(anim);
                }
				return true;
			}

		});

		sm = (TextView) findViewById(R.id.mesamissmtvid);
		sm.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    smiv.startAnimation(anim);            	
	            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
                	anim.setFillAfter(true);
                	smiv.startAnimation(anim);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(MesAmis.this, WriteMessage.class);
					startActivityForResult(intent, 1);
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    smiv.startAnimation(anim);
                }
				return true;
			}

		});

		logout = (TextView) findViewById(R.id.mesamisdectvid);
		logout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    logoutiv.startAnimation(anim);            	
	            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
                	anim.setFillAfter(true);
                	logoutiv.startAnimation(anim);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					logoutiv.startAnimation(anim);
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.loggingout);
					// The logout item starts its fade before the dialog appears; the web call
					// itself happens in MessageLoader under target "logout".
					pd = ProgressDialog.show(MesAmis.this, title, message, true, false);
					// background thread
					target = "logout";
					MessageLoader ml = new MessageLoader(MesAmis.this);
					ml.start();
                }
				return true;
			}

		});

		inbox = (TextView) findViewById(R.id.mesamisinboxtvid);
		inbox.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    inboxiv.startAnimation(anim);            	
	            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
	            	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
                	anim.setFillAfter(true);
                	inboxiv.startAnimation(anim);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.querysms);
					// The inbox item stores its request as "list", the branch in run() that
					// fetches messages.
					pd = ProgressDialog.show(MesAmis.this, title, message, true, false);
					// background thread
					target = "list";
					MessageLoader ml = new MessageLoader(MesAmis.this);
					ml.start();
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
				    anim.setDuration(100);
				    anim.setFillAfter(true);
				    inboxiv.startAnimation(anim);
                }
				return true;
			}
		});
	}

	/**
	 * MessageLoader is a static nested class, so it reaches the activity only through the explicit
	 * instance reference. It reads target and pd from there and calls startActivityForResult,
	 * setResult and finish on it.
	 */
	static class MessageLoader extends Thread {

		MesAmis instance = null;

		/**
		 * This Handler is created while the object is being constructed. Construction happens
		 * inside onTouch on the UI thread, so the Handler is bound to the main looper, and
		 * handleMessage, and therefore pd.dismiss, run on the UI thread rather than on this
		 * worker.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				instance.pd.dismiss();
			}
		};

		public MessageLoader(MesAmis activity) {
			instance = activity;
		}

		public void run() {

			// Looper.prepare lets code on this thread that needs a Looper, such as Alerter or a
			// Handler, be created here. The looper quits before Looper.loop at the end, so the thread then ends.
			Looper.prepare();

			// target is never null here, because each caller assigns it before calling start().
			if (instance.target.equals("list")) {
				// A false status skips both the Inbox screen and the alert, leaving only the
				// dialog dismissal. For example, if the fetch succeeds but WebAccess.messages is
				// empty (size 0), an Alerter shows the ErrorKey title and the nomessages text
				// instead of opening Inbox.
				boolean status = WebAccess.fetchMessages(instance);
				if (status) {
					if (WebAccess.messages.size() > 0) {
						Intent intent = new Intent(instance, Inbox.class);
						instance.startActivityForResult(intent, 1);
					}
					else {
						Alerter alerter = new Alerter(instance, instance.getResources().getString(R.string.ErrorKey), instance.getResources().getString(R.string.nomessages));
						alerter.start();
					}
				}
			} else if (instance.target.equals("item")) {
			} else if (instance.target.equals("pf")) {
				// Gerer is opened only when fetching pending friends reports success.
				boolean status = WebAccess.getPendingFriends(instance);
				if (status) {
					Intent intent = new Intent(instance, Gerer.class);
					instance.startActivityForResult(intent, 1);
				}
			} else if (instance.target.equals("logout")) {
				// A successful logout sets result 1 and finishes. Through the onActivityResult
				// rule, the screen that started this one then closes as well.
				boolean status = WebAccess.logout(instance);
				if (status) {
					instance.setResult(1);
					instance.finish();
				}
			}

			// This line is reached after every branch, whether or not the web call succeeded, so
			// the dialog shown by the touch handler is dismissed in each normal path through
			// run().
			handler.sendEmptyMessage(0);

			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
