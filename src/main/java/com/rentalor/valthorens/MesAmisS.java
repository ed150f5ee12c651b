/*
 * Runs the sign-up form: the user enters name, surname, phone number and password, chooses a
 * dialing prefix from a country list, and submits. onCreate picks a layout by screen size and
 * attaches touch and editor listeners; tapping a field scrolls the form to a fixed offset and
 * opens the keyboard. The submit text and the country text each store a keyword in target, show a
 * blocking progress dialog and start a Logger thread, whose run branches on target, makes the
 * WebAccess calls and starts the next screen. Logger's handler, bound to the UI thread, dismisses
 * the dialog when run posts message 0. Result code 1 from a child closes this screen with result
 * 1, and result code 2 reloads the prefix label.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

/**
 * Mes Amis sign up screen
 */
public class MesAmisS extends Activity
{
	/**
	 * Display size in pixels, read once in onCreate only to choose between the 320x480 and 480x800
	 * layouts.
	 */
	private int width;
	private int height;
	/**
	 * Form widgets, looked up in onCreate; they are package-private and Logger.run reads them
	 * directly through its instance reference.
	 */
	EditText msname;
	EditText mssurname;
	EditText msnumbertv;
	EditText mspasstv;
	ListView mscclist;
	ImageView masacciv;
	TextView masacctv;
	TextView mstitletv;
	TextView msgotv;
	TextView msprefixtv;
	TextView mscctv;
	private EditText dummy = null;
	
	
	/**
	 * Progress dialog shown by the submit and country handlers; it is replaced on each press and
	 * dismissed by Logger's handler.
	 */
	public ProgressDialog pd = null;	
	/**
	 * Work selector read by Logger.run: "cc" loads the country list, "core" submits the sign-up,
	 * and any other value only dismisses the dialog. It has to be set before the thread is
	 * started.
	 */
	public String target = null;
	private String prefix = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 1 passes the go-home signal on: this screen returns 1 to its caller and closes.
		if ( resultCode == 1 )
		{
			setResult(1);
			finish();
		}
		else if ( resultCode == 2 )
		{
			// Code 2 refreshes the prefix label from the static WebAccess.prefix field, because
			// the data intent is ignored; the chosen prefix reaches this screen only through that
			// shared field.
			msprefixtv.setText(WebAccess.prefix);
		}
	}
	
    /** Called the first time the activity is started */
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
    	
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        height = d.getHeight();
        width = d.getWidth();
        
        // Same two supported sizes as the other screens; any other display falls back to the
        // 480x800 layout.
        if ( width == 320 && height == 480)
        	setContentView(R.layout.mesamiss320480);
        else
        	setContentView(R.layout.mesamiss480800);
        
        mstitletv = (TextView)findViewById(R.id.mstitletvid);
        
        Button hButton = (Button)findViewById(R.id.homebuttonmsid);
        // Home button: it fades to 50% opacity for 100 ms on press (fillAfter keeps it dimmed),
        // returns to full opacity on drag, and on release returns result 1 and finishes. Returning
        // true consumes every event.
        hButton.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        		{
        			// push
        			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        			anim.setDuration(100);
        			anim.setFillAfter(true);
        			hButton.startAnimation(anim);
        		}
    			else if (event.getAction() == MotionEvent.ACTION_MOVE )
    			{
        			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        			anim.setDuration(100);
        			anim.setFillAfter(true);
        			hButton.startAnimation(anim);
    			}
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			setResult(1);
        			finish();

        			// from push to release
        			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        			anim.setDuration(100);
        			anim.setFillAfter(true);
        			hButton.startAnimation(anim);
        		}
        		return true;
        	}
        });
        
        Button cButton = (Button)findViewById(R.id.callbuttonmsid);
        cButton.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        		{
        			// push
        			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        			anim.setDuration(100);
        			anim.setFillAfter(true);
        			cButton.startAnimation(anim);
        		}
    			else if (event.getAction() == MotionEvent.ACTION_MOVE )
    			{
        			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        			anim.setDuration(100);
        			anim.setFillAfter(true);
        			cButton.startAnimation(anim);
    			}
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			Intent intent = new Intent(MesAmisS.this, Secours.class);
        			// Secours is started with request code 1, so a home press there closes this
        			// screen as well.
        			startActivityForResult(intent, 1); 

        			// from push to release
        			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        			anim.setDuration(100);
        			anim.setFillAfter(true);
        			cButton.startAnimation(anim);
        		}
        		return true;
        	}
        });

        // Scroll container for the form; each field's touch handler scrolls it to a fixed y offset
        // in pixels: 135 for the name, 195 for the surname, 500 for the number, 580 for the
        // password.
        final ScrollView sv = (ScrollView)findViewById(R.id.mesamisscrollid);
        
    	// edit field inputs	
        
        msnumbertv = (EditText)findViewById(R.id.msnumbertvid);
       	// Because this listener returns true, the EditText never handles the touch itself, so
       	// focus and the soft keyboard are requested by hand on ACTION_UP; ACTION_DOWN does
       	// nothing.
       	msnumbertv.setOnTouchListener(new OnTouchListener() 
    	{
    		public boolean onTouch(View v, MotionEvent event) 
    		{
    			if  (event.getAction() == MotionEvent.ACTION_DOWN) 
    			{
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP)
    			{ 
    	   			// After any field is tapped the title stays hidden; nothing in this class
    	   			// makes it visible again.
    	   			mstitletv.setVisibility(TextView.INVISIBLE);
    	   			
    	   			sv.scrollTo(0, 500);
    	   			msnumbertv.requestFocus();
       				InputMethodManager keyboard = 
     					(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
       				keyboard.showSoftInput(msnumbertv, 0);
    			}
    			return true;
    		}
    	});
       	
	 	// capture RETURN keystroke
		
		msnumbertv.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			public boolean onEditorAction(TextView v, int action, KeyEvent nullable) 
			{
				// The KeyEvent is null when the editor action comes from an IME action button
				// rather than a key, so this code only handles a real Enter key.
				if (nullable != null)
					if (nullable.getKeyCode() == KeyEvent.KEYCODE_ENTER)	// has been pressed
					{
		   				// Enter on an empty field puts the placeholder text back and consumes the
		   				// key. When the field has text, the keyboard is hidden and returning false
		   				// lets the default editor action run.
		   				if ( msnumbertv.getText().toString().length() == 0 )
		   				{
		   					msnumbertv.setText(R.string.yournumber);
		   					return true;
		   				}
			   			else
			   			{
	    					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
	    					imm.hideSoftInputFromWindow(msnumbertv.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			   			}
					}
				return false;
			}
		});
		
       	
        mspasstv = (EditText)findViewById(R.id.mspasstvid);
        mspasstv.setOnTouchListener(new OnTouchListener() 
    	{
    		public boolean onTouch(View v, MotionEvent event) 
    		{
    			if  (event.getAction() == MotionEvent.ACTION_DOWN) 
    			{
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP) { 
    	   			mstitletv.setVisibility(TextView.INVISIBLE);

    	   			sv.scrollTo(0, 580);
    	   			mspasstv.requestFocus();
       				InputMethodManager keyboard = 
     					(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
       				keyboard.showSoftInput(mspasstv, 0);
    			}
    			return true;
    		}
    	});
        
        mspasstv.setOnEditorActionListener(new TextView.OnEditorActionListener() 
   		{
        	public boolean onEditorAction(TextView v, int action, KeyEvent nullable) 
    		{
    			if (nullable != null)
    				if (nullable.getKeyCode() == KeyEvent.KEYCODE_ENTER)
    				{
    	   				// Same empty-input rule as the number field, restoring the password
    	   				// placeholder.
    	   				if ( mspasstv.getText().toString().length() == 0 )
    	   				{
    	   					mspasstv.setText(R.string.yourpass);
    	   					return true;
    	   				}
    		   			else
    		   			{
    						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
    						imm.hideSoftInputFromWindow(mspasstv.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		   			}
    				}
    			return false;
    		}
    	});
        
        
        msgotv = (TextView)findViewById(R.id.msgotvid);
        msgotv.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		// Submit text: it turns red while pressed. On release it selects the "core" work,
        		// shows an indeterminate progress dialog and starts Logger, then turns white again
        		// without waiting for the thread.
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        			// push
        			msgotv.setTextColor(0xffff0000);
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			target = "core";
        			String ptitle = getResources().getString(R.string.pleasewait);
        			String pmessage = getResources().getString(R.string.whileweprocess);
        	
        			// The dialog is assigned to pd before the thread starts, because Logger's
        			// handler dismisses instance.pd.
        			pd = ProgressDialog.show(MesAmisS.this, ptitle, pmessage, true);
        	
        			Logger lg = new Logger(MesAmisS.this);
        			lg.start();
        			
        			msgotv.setTextColor(0xffffffff);
        		}
        		return true;
        	}
        });

        msprefixtv = (TextView)findViewById(R.id.msprefixtvid);
        
        mscctv = (TextView)findViewById(R.id.mscctvid);
        mscctv.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        			// push
        			mscctv.setTextColor(0xffff0000);
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{ 
        			// Country text: same flow with target "cc", so Logger builds the country list
        			// and opens CCList.
        			target = "cc";
        			String ptitle = getResources().getString(R.string.pleasewait);
        			String pmessage = getResources().getString(R.string.whilewecc);
        	
        			pd = ProgressDialog.show(MesAmisS.this, ptitle, pmessage, true);
        	
        			Logger lg = new Logger(MesAmisS.this);
        			lg.start();
        			
        			mscctv.setTextColor(0xffffffff);
        		}
        		return true;
        	}
        });
        
        msname = (EditText)findViewById(R.id.msnametvid);
        msname.setOnTouchListener(new OnTouchListener() 
    	{
    		public boolean onTouch(View v, MotionEvent event) 
    		{
    			if  (event.getAction() == MotionEvent.ACTION_DOWN) 
    			{
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP)
    			{ 
    	   			mstitletv.setVisibility(TextView.INVISIBLE);

    	   			sv.scrollTo(0, 135);
    	   			msname.requestFocus();
       				InputMethodManager keyboard = 
     					(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
       				keyboard.showSoftInput(msname, 0);
    			}
    			return true;
    		}
    	});
        
        msname.setOnEditorActionListener(new TextView.OnEditorActionListener() 
   		{
        	public boolean onEditorAction(TextView v, int action, KeyEvent nullable) 
    		{
    			if (nullable != null)
    				if (nullable.getKeyCode() == KeyEvent.KEYCODE_BACK)
    				{
    	   				if ( msname.getText().toString().length() == 0 )
    	   				{
    	   					msname.setText(R.string.name);
    	   					return true;
    	   				}
    		   			else
    		   			{
    						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
    						imm.hideSoftInputFromWindow(msname.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		   			}
    				}
    			return false;
    		}
    	});
        
        
        mssurname = (EditText)findViewById(R.id.mssurnametvid);
        mssurname.setOnTouchListener(new OnTouchListener() 
    	{
    		public boolean onTouch(View v, MotionEvent event) 
    		{
    			if  (event.getAction() == MotionEvent.ACTION_DOWN) 
    			{
    			}
    			else if (event.getAction() == MotionEvent.ACTION_UP)
    			{ 
    	   			mstitletv.setVisibility(TextView.INVISIBLE);
    	   			
    	   			sv.scrollTo(0, 195);
    	   			mssurname.requestFocus();
       				InputMethodManager keyboard = 
     					(InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );
       				keyboard.showSoftInput(mssurname, 0);
    			}
    			return true;
    		}
    	});
        
        mssurname.setOnEditorActionListener(new TextView.OnEditorActionListener() 
   		{
        	public boolean onEditorAction(TextView v, int action, KeyEvent nullable) 
    		{
    			if (nullable != null)
    				if (nullable.getKeyCode() == KeyEvent.KEYCODE_ENTER)
    				{
    	   				if ( mssurname.getText().toString().length() == 0 )
    	   				{
    	   					mssurname.setText(R.string.surname);
    	   					return true;
    	   				}
    		   			else
    		   			{
    						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
    						imm.hideSoftInputFromWindow(mssurname.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    		   			}
    				}
    			return false;
    		}
    	});
        
        dummy  = (EditText)findViewById(R.id.msdummytvid);
        
        // STATE_HIDDEN keeps the soft keyboard closed when the screen opens; it appears only after
        // a field's touch handler calls showSoftInput.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
    
    /**
     * Static nested thread holding an explicit reference to the activity. It runs the network work
     * for the current target, then quits its looper so Looper.loop() returns.
     */
    static class Logger extends Thread
	{
		/**
		 * Activity whose widgets, target and dialog this thread reads; it is set once by the
		 * constructor.
		 */
		MesAmisS instance = null;
		
		public Logger(MesAmisS param)
		{
			instance = param;
		}

    	/**
    	 * The handler is a field initializer, so it is built during construction on the calling
    	 * thread. Logger is constructed in a touch handler, so this handler uses the UI thread's
    	 * looper and dismisses the dialog there.
    	 */
    	private Handler handler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg)
    		{
    			if ( msg.what == 0 ) 
    			{
    				instance.pd.dismiss();
    			}
    		}
    	};
	
    	@Override 
    	public void run()
    	{
    		Looper.prepare();
    		
    		if ( instance.target.equals("cc"))
    		{
    			// "cc" path: WebAccess fills the country list, then CCList is opened with request
    			// code 1, so its result code reaches MesAmisS.onActivityResult.
    			WebAccess.buildCCList(instance);
    			
    			Intent intent = new Intent(instance, CCList.class);
    			instance.startActivityForResult(intent, 1);
    		}
    		else if ( instance.target.equals("core"))
    		{
    			String to = instance.msprefixtv.getText().toString();
    				    			
    			// Checks run in this order: prefix, number, password. The first empty value shows
    			// an Alerter with a matching message, posts message 0 so the dialog closes, and
    			// returns without calling the server.
    			if ( to == null || to.length() == 0 )
    			{
    				String title = instance.getResources().getString(R.string.sorry);
    				String message = instance.getResources().getString(R.string.needprefix);
    				
    				Alerter alerter = new Alerter(instance, title, message);
    				alerter.start();
   			
    				handler.sendEmptyMessage(0);
    				
    				return;
    			}
    			
    			to = instance.msnumbertv.getText().toString();
    				    			
    			if ( to == null || to.length() == 0 )
    			{
    				String title = instance.getResources().getString(R.string.sorry);
    				String message = instance.getResources().getString(R.string.neednumber);
    				
    				Alerter alerter = new Alerter(instance, title, message);
    				alerter.start();
   			
    				handler.sendEmptyMessage(0);
    				
    				return;
    			}
    			
    			// Newlines are stripped from the password here, and from the number, name and
    			// surname below, before use; a password made only of newlines counts as empty.
    			String pwd = instance.mspasstv.getText().toString().replace("\n", "");
    				    			
    			if ( pwd == null || pwd.length() == 0 )
    			{
    				String title = instance.getResources().getString(R.string.sorry);
    				String message = instance.getResources().getString(R.string.needpass);
    				
    				Alerter alerter = new Alerter(instance, title, message);
    				alerter.start();
    				
    				handler.sendEmptyMessage(0);
    				
    				return;
    			}
    			
    			// Builds the phone string as the prefix with "+" turned into "00", a dash, then
    			// the number: "+33" and "612345678" give "0033-612345678".
    			to = instance.msprefixtv.getText().toString().replace("+", "00");
    				    			
    			if ( to == null || to.length() == 0 )
    			{
    				String title = instance.getResources().getString(R.string.sorry);
    				String message = instance.getResources().getString(R.string.neednumber);
    				
    				Alerter alerter = new Alerter(instance, title, message);
    				alerter.start();
    				
    				handler.sendEmptyMessage(0);
    				
    				return;
    			}
    			
    			to += "-";
    			to += instance.msnumbertv.getText().toString().replace("\n", "");
    			
    			String name = instance.msname.getText().toString().replace("\n", "");
    			String surname = instance.mssurname.getText().toString().replace("\n", "");
    			
    			// Sign-up sends the password, a fixed URL-encoded literal, the name, the surname
    			// and the combined phone string. Only on a true result are both friend lists
    			// fetched and MesAmis opened with request code 1.
    			if ( WebAccess.signupMA(instance, pwd, "Alpe%20dHuez", name, surname, to) )
    			{
    				WebAccess.getFriends(instance);
        			WebAccess.getActiveFriends(instance);
        				
        			Intent intent = new Intent(instance, MesAmis.class);
        			instance.startActivityForResult(intent, 1);
    			}
    		}
    		
    		// Each path that reaches here, including an unknown target, posts message 0 so the
    		// progress dialog is dismissed on the UI thread.
    		handler.sendEmptyMessage(0);
    		
    		Looper.myLooper().quit();
    		Looper.loop();
    	}
	};
}
