/*
 * Shows an entry screen with two text links, one opening MesAmisL and one opening MesAmisS (the
 * sign-up form), plus a home button and a button that opens Secours. onCreate picks one of two
 * layouts by exact screen size, then attaches touch listeners that give press feedback and act on
 * release. Every child screen is started with request code 1. When a child finishes with result
 * code 1, this screen also sets result 1 and finishes, so a home press several screens deep closes
 * each screen in turn back to the caller.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;

/**
 * Login or sign-up choice screen
 */
public class MesAmisLS extends Activity
{
	/**
	 * Display width and height in pixels, read once in onCreate and only compared with 320x480 to
	 * choose the layout.
	 */
	private int width;
	private int height;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is the go-home signal: a child that finished with 1 is answered by
		// finishing with 1 as well, so the signal travels up through every screen started for
		// result.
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
        height = d.getHeight();
        width = d.getWidth();
        
        // 320x480 displays get their own layout; every other size uses the 480x800 layout.
        if (width == 320 && height == 480)
        	setContentView(R.layout.mesamisls320480);
        else
        	setContentView(R.layout.mesamisls480800);
        	
        Button hButton = (Button)findViewById(R.id.homebuttonmlsid);
        // Home button: ACTION_DOWN fades the button to half opacity over 100 ms, and fillAfter
        // keeps it dimmed; ACTION_MOVE restores full opacity; ACTION_UP returns result 1 and
        // closes the screen. Returning true consumes every event, so the button's own click
        // handling never runs.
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
        
        Button cButton = (Button)findViewById(R.id.callbuttonmlsid);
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
        			// Starting Secours with request code 1 means a home press there comes back
        			// through onActivityResult and closes this screen too.
        			Intent intent = new Intent(MesAmisLS.this, Secours.class);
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
        
        final TextView mlsconn = (TextView)findViewById(R.id.mlsconnexionid);
        mlsconn.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		// Link-style text: it turns opaque red (ARGB 0xffff0000) while pressed and back to
        		// white on release, after MesAmisL has been launched.
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        			// push
        			mlsconn.setTextColor(0xffff0000);
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			Intent intent = new Intent(MesAmisLS.this, MesAmisL.class);
        			startActivityForResult(intent, 1); 
        			mlsconn.setTextColor(0xffffffff);
        		}
        		return true;
        	}
        });
        
        final TextView mlscreer = (TextView)findViewById(R.id.mlscreerid);
        mlscreer.setOnTouchListener(new OnTouchListener() 
        {
        	public boolean onTouch(View v, MotionEvent event) 
        	{        		
        		if (event.getAction() == MotionEvent.ACTION_DOWN) 
        			// push
        			mlscreer.setTextColor(0xffff0000);
        		else if (event.getAction() == MotionEvent.ACTION_UP) 
        		{
        			// The sign-up form is started with the same request code, so a result of 1
        			// from it also closes this screen.
        			Intent intent = new Intent(MesAmisLS.this, MesAmisS.class);
        			startActivityForResult(intent, 1);   
        			mlscreer.setTextColor(0xffffffff);
        		}
        		return true;
        	}
        });
    }
}
