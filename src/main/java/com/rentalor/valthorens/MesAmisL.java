package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

/**
 * Login screen, made of a country prefix, a phone number and a password. It also opens sign-up and
 * the country list. A successful login opens MesAmis.
 */
public class MesAmisL extends Activity {

    TextView mltitletv;
    EditText mlnumbertv;
    TextView mlprefixtv;
    EditText mlpasstv;
    TextView mllogintv;
    TextView mlsutv;
    TextView mlcctv;

    /**
     * This field is static so that the static Logger's handler can dismiss it without an instance.
     * Only one dialog is tracked at a time.
     */
    static ProgressDialog pd = null;
    private int height;
    private int width;

    public String target = null;
    private EditText dummy = null;

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {
            setResult(1);
            finish();
        }
        else if (resultCode == 2) {
        	// refresh the displayed prefix
        	mlprefixtv.setText(WebAccess.prefix);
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
        // A dedicated layout exists for 320x480; every other size uses the 480x800 layout.
        if (width == 320 && height == 480)
            setContentView(R.layout.mesamisl320480);
        else
            setContentView(R.layout.mesamisl480800);

       final Button hButton = (Button)findViewById(R.id.homebuttonmlid);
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

       final Button cButton = (Button)findViewById(R.id.callbuttonmlid);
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
					Intent intent = new Intent(MesAmisL.this, Secours.class);
					startActivityForResult(intent, 1);
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
	            return true;
	        }
	    });

       mlnumbertv = (EditText) findViewById(R.id.mlnumbertvid);
       mlnumbertv.setOnTouchListener(new OnTouchListener() {

	       public boolean onTouch(View v, MotionEvent event) {
	    	   
	    	 if(event.getAction()==MotionEvent.ACTION_DOWN)
	    	 {
	    	   Log.v("pressed", "pressed");
	    	 }
	    	 else if(event.getAction()==MotionEvent.ACTION_UP)
	    	 {
	    		// Releasing a touch on the field clears whatever it holds, including the default
	    		// hint text, then focuses it and opens the soft keyboard.
	    		mlnumbertv.requestFocus();
				mlnumbertv.setText("");
		    	InputMethodManager imm = (InputMethodManager) getSystemService(MesAmisL.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mlnumbertv, 0);  	
	    	 }
	    	 return true;
	       }
       });

		// close the keypad when the enter key is pressed
		// if the field is empty, put a default message
		mlnumbertv.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// event is null for IME action buttons, so only a hardware-style ENTER key reaches
				// this logic.
				if (event != null) {
					if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// if there is no text in the field then bring back the default
						if (mlnumbertv.getText().toString().length() == 0) {
							// An empty field gets its placeholder text back and keeps the keyboard
							// open. Returning true marks the action as handled.
							mlnumbertv.setText(R.string.yournumber);
							return true;
						}
						InputMethodManager in = (InputMethodManager) getSystemService(MesAmisL.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(mlnumbertv.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// give focus to a dummy field
						dummy.requestFocus();
					}
				}
				return false;
			}
       });

       mlpasstv = (EditText) findViewById(R.id.mlpasstvid);
       mlpasstv.setOnTouchListener(new OnTouchListener() {
	       public boolean onTouch(View v, MotionEvent event) {
    	    if(event.getAction()==MotionEvent.ACTION_DOWN)
    	    {
    	    }
    	    else if(event.getAction()==MotionEvent.ACTION_UP)
    	    {
    	    	mlpasstv.requestFocus();
    	    	// The password field is cleared on every tap, so a partly typed password is lost.
    	    	mlpasstv.setText("");
    	    	InputMethodManager imm = (InputMethodManager) getSystemService(MesAmisL.INPUT_METHOD_SERVICE);
    	    	imm.showSoftInput(mlpasstv, 0);  	
    	    }
    	    return true;
	       }
       });

		// close the keypad when the enter key is pressed
		// if the field is empty, put a default message
		mlpasstv.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				if (event != null) {
					if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
						// if there is no text in the field then bring back the default
						if (mlpasstv.getText().toString().length() == 0) {
							mlpasstv.setText(R.string.yourpass);
							return true;
						}
						InputMethodManager in = (InputMethodManager) getSystemService(MesAmisL.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(mlpasstv.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// give focus to a dummy field
						dummy.requestFocus();
					}
				}
				return false;
			}
       });

       mllogintv = (TextView) findViewById(R.id.mllogintvid);
       mllogintv.setOnTouchListener(new OnTouchListener() {
		
    	   public boolean onTouch(View v, MotionEvent event) {
	            // Perform action on clicks
    		    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                mllogintv.setTextColor(0xffff0000);            	
	            } else if (event.getAction() == MotionEvent.ACTION_UP) {
					// launch a background thread for the transaction
					target = "core";
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.whilewelogin);
					// This dialog is cancelable, unlike the ones in MesAmis.
					pd = ProgressDialog.show(MesAmisL.this, title, message, true);
					// background thread
					Logger lg = new Logger(MesAmisL.this);
					lg.start();
	                mllogintv.setTextColor(0xff000000);
				}
				return true;
			}
		});

		mlsutv = (TextView) findViewById(R.id.mlsutvid);
		mlsutv.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Perform action on clicks
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mlsutv.setTextColor(0xffff0000);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Intent intent = new Intent(MesAmisL.this, MesAmisS.class);
					startActivityForResult(intent, 1);
					mlsutv.setTextColor(0xff000000);
				}
				return true;
			}
		});
		 
		mlprefixtv = (TextView) findViewById(R.id.mlprefixtvid);
		
		mlcctv = (TextView) findViewById(R.id.mlcctvid);
		mlcctv.setOnTouchListener(new OnTouchListener() {

	   		// here we show the list of countries
	   		// and let the user choose the one that matches
			public boolean onTouch(View v, MotionEvent event) {
				// Perform action on clicks
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mlcctv.setTextColor(0xff000000);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// launch a background thread for the transaction
					target = "cc";
					String title = getResources().getString(R.string.pleasewait);
					String message = getResources().getString(R.string.whilewecc);
					pd = ProgressDialog.show(MesAmisL.this, title, message, true);
					// background thread
					Logger lg = new Logger(MesAmisL.this);
					lg.start();
					// The label is set to white on release but to black on press, which is the
					// reverse of the login and sign-up labels.
					mlcctv.setTextColor(0xffffffff);
				}
				return true;
			}
		});

        // dummy field that takes the focus
        dummy = (EditText) findViewById(R.id.mldummytvid);
        // The hidden dummy field takes the focus at start, so neither input opens the keyboard on
        // launch.
        dummy.requestFocus();
        
    }

    /**
     * Background worker for the login and the country list. It always sends one message to dismiss
     * the dialog, either on an early validation return or at the end.
     */
    static class Logger extends Thread {

    	private MesAmisL instance = null;

        /**
         * This handler is created when the object is constructed on the UI thread, so the dismiss
         * runs there.
         */
        private Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                pd.dismiss();
            }
        };

        public Logger(MesAmisL activity) {
            instance = activity;
        }

		public void run() {
			Looper.prepare();
			if (instance.target.equals("cc")) {
				// The country list opens even when buildCCList fails, because its result is
				// ignored.
				WebAccess.buildCCList(instance);
                Intent intent = new Intent(instance, CCList.class);
                instance.startActivityForResult(intent, 1);
			}
			else if (instance.target.equals("core")) {
				// before anything, test that the user has chosen a prefix,
				// otherwise output a message.
				String prefix = instance.mlprefixtv.getText().toString();
				if (prefix == null || prefix.length() == 0) {
					String title = instance.getResources().getString(R.string.sorry);
					String message = instance.getResources().getString(R.string.needprefix);
					Alerter alerter = new Alerter(instance, title, message);
					alerter.start();
					handler.sendEmptyMessage(0);
					return;
				}
				// transform the prefix in something that can go
				// across the wire
				prefix = prefix.replace("+", "00");
				// also, add a separator after the prefix
				String phone = prefix;
               	phone += "-";
				// same with the number ie it must be nonnull and nonzero length
				String number = instance.mlnumbertv.getText().toString().replace("\n","");
				if (number == null || number.length() == 0) {
					String title = instance.getResources().getString(R.string.sorry);
					String message = instance.getResources().getString(R.string.neednumber);
					Alerter alerter = new Alerter(instance, title, message);
					alerter.start();
					handler.sendEmptyMessage(0);
					return;
				}
               	
				phone += number;
				// same for the password ie. it must be nonnull and non zero length
				String pwd = instance.mlpasstv.getText().toString().replace("\n","");
				if (pwd == null || pwd.length() == 0) {
					String title = instance.getResources().getString(R.string.sorry);
					String message = instance.getResources().getString(R.string.needpass);
					Alerter alerter = new Alerter(instance, title, message);
					alerter.start();
					handler.sendEmptyMessage(0);
					return;
				}
                // The phone value sent has the form "<prefix>-<number>". The friends and
                // active-friends calls run before MesAmis opens. Their results are ignored.
                if (WebAccess.loginMA(instance,"", phone, pwd, "Alpe%20dHuez", "Android")) {
                	// query for all my friends
                	WebAccess.getFriends(instance);
                	// query for active friends
                	WebAccess.getActiveFriends(instance);
                    Intent intent = new Intent(instance, MesAmis.class);
                    instance.startActivityForResult(intent, 1);
                }
			}
            // This sends the message that dismisses the dialog, and it is reached whether the
            // login succeeded or failed.
            handler.sendEmptyMessage(0);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }
}
