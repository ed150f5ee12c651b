/*
 * Lets the user type a message and then go on to MyFriends. onCreate picks a layout by screen
 * size, focuses the message field and asks for the keyboard. Tapping the send text stores the
 * message in the static WebAccess.tosend field and opens MyFriends; the intent carries no extras,
 * so the text travels only through that field. Home and Secours buttons behave as on the sibling
 * screens. A child returning result code 1 makes this screen return 1 and close, passing the
 * signal back to the caller.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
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
import com.rentalor.valthorens.utils.WebAccess;

/**
 * Message composition screen
 */
public class MesAmisSM extends Activity
{	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 1 is passed up unchanged, so a home press on any screen below also closes this
		// one.
		if ( resultCode == 1 )
		{
			setResult(1);
			finish();
		}
	}
	
    /** Called the first time the activity is started */
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        int height = d.getHeight();
        int width = d.getWidth();
        
        // Only two display sizes have layouts; any size other than 320x480 uses the 480x800 layout.
        if (width == 320 && height == 480)
        	setContentView(R.layout.mesamissm320480);
        else
        	setContentView(R.layout.mesamissm480800);
        	
        Button hButton = (Button)findViewById(R.id.homebuttonsmid);
        // Home button: half opacity for 100 ms on press, held by fillAfter, full opacity on drag,
        // and on release result 1 plus finish; every event is consumed.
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
        
        Button cButton = (Button)findViewById(R.id.callbuttonsmid);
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
        			Intent intent = new Intent(MesAmisSM.this, Secours.class);
        			// Request code 1 means a home press inside Secours also closes this screen.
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

        // Spare EditText that takes focus before the screen is left, so the message field loses
        // focus.
        final EditText dummy = (EditText)findViewById(R.id.smdummy);

        final EditText smet = (EditText)findViewById(R.id.smetid);

        final TextView smtv = (TextView)findViewById(R.id.smtvid);
        smtv.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		// The send text turns red while pressed and black (0xff000000) after release,
        		// where the sibling screens reset to white.
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        		{
        			// push
        			smtv.setTextColor(0xffff0000);
        		}
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			dummy.requestFocus();
        			
        			// The text is read when the finger is released, so every edit made up to that
        			// tap is what gets stored; an empty field is stored as an empty string.
        			WebAccess.tosend = smet.getText().toString();
        			
        			Intent intent = new Intent(MesAmisSM.this, MyFriends.class);
        			startActivityForResult(intent, 1); 
        			
        			smtv.setTextColor(0xff000000);
        		}
        		
        		return true;
        	}
        });
        
        // The message field starts focused with a keyboard request, so typing can begin as soon as
        // the screen opens.
        smet.requestFocus();
        InputMethodManager imgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(smet, 0);
    }
}
