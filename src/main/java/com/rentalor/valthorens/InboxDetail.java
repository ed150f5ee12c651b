/*
 * Shows one message from WebAccess.messages in full. onCreate picks a layout by exact screen size
 * and wires home, call and back buttons with the same fade-on-touch handling as the inbox. It then
 * reads the message index passed as a string extra and fills four text views with the labelled
 * sender, phone and date and the message body. Result 1 from a child screen or from the home
 * button makes it finish with result 1, which Inbox passes on in turn.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.utils.WebAccess;

public class InboxDetail
	extends Activity
	{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		super.onActivityResult(requestCode, resultCode, data);
	    
		// A child returning 1 closes this screen and sends 1 up to Inbox.
		if (resultCode == 1)
			{
			setResult(1);
			finish();
			}
		}

	@Override
	public void onCreate(Bundle savedInstanceState) 
		{
		super.onCreate(savedInstanceState);           

	    WindowManager wm = getWindowManager(); 
	    Display d = wm.getDefaultDisplay(); 

	    int height = d.getHeight();
	    int width = d.getWidth();
	    
	    if ((width == 320) && (height == 480))
	    	setContentView(R.layout.inboxdetail320480);
	    else
	    	setContentView(R.layout.inboxdetail480800);
		
	    final Button hButton = (Button)findViewById(R.id.homebuttonidid);
	    hButton.setOnTouchListener(new View.OnTouchListener() 
			{

			// All touches are consumed; DOWN dims the button to half opacity over 100 ms, MOVE
			// restores it, and UP acts, with setFillAfter keeping the final alpha.
			public boolean onTouch(View v, MotionEvent me) 
				{
				if (me.getAction() == MotionEvent.ACTION_DOWN)
					{
		    		AlphaAnimation ap = new AlphaAnimation(1, 0.5f);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					hButton.startAnimation(ap);
					}
				else if (me.getAction() == MotionEvent.ACTION_MOVE)
					{
		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					hButton.startAnimation(ap);
					}
				else if ((me.getAction() == MotionEvent.ACTION_UP))
					{
					// Inbox's onActivityResult checks for this 1 and then finishes as well.
					setResult(1);
					finish();

		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					hButton.startAnimation(ap);
					}

				return true;
				}
	    	});

	    final Button cButton = (Button)findViewById(R.id.callbuttonidid);
	    cButton.setOnTouchListener(new View.OnTouchListener() 
			{

			public boolean onTouch(View v, MotionEvent me) 
				{
				if (me.getAction() == MotionEvent.ACTION_DOWN)
					{
		    		AlphaAnimation ap = new AlphaAnimation(1, 0.5f);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					cButton.startAnimation(ap);
					}
				else if (me.getAction() == MotionEvent.ACTION_MOVE)
					{
		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					cButton.startAnimation(ap);
					}
				else if ((me.getAction() == MotionEvent.ACTION_UP))
					{
					// Request code 1; a result of 1 from Secours is handled in onActivityResult
					// above.
					Intent httpIntent = new Intent(InboxDetail.this, Secours.class);
					startActivityForResult(httpIntent, 1);

		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					cButton.startAnimation(ap);
					}
				return true;
				}
	    	});
	    
	    final Button backButton = (Button) findViewById(R.id.back);
	    backButton.setOnTouchListener(new View.OnTouchListener() 
			{

			public boolean onTouch(View v, MotionEvent me) 
				{
				if (me.getAction() == MotionEvent.ACTION_DOWN)
					{
		    		AlphaAnimation ap = new AlphaAnimation(1, 0.5f);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					backButton.startAnimation(ap);
					}
				else if (me.getAction() == MotionEvent.ACTION_MOVE)
					{
		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					backButton.startAnimation(ap);
					}
				else if ((me.getAction() == MotionEvent.ACTION_UP))
					{
					// No result is set, so Inbox stays open and shows its list again.
					finish();

		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					backButton.startAnimation(ap);
					}
				return true;
				}
	    	});

	    // The extra holds the list position as decimal text, e.g. "3"; parseInt throws
	    // NumberFormatException if the extra is missing or is not a number.
	    String idindex = getIntent().getStringExtra("com.rentalor.valthorens.idindex");
 	    int i = Integer.parseInt(idindex);
 	    
	    TextView idfromtv = (TextView) findViewById (R.id.idfromvid);
	    // The index is looked up in the shared list only now, so it must still point at the
	    // message that was clicked; each label from resources is put directly before its value,
	    // with no separator added here.
	    idfromtv.setText(getResources().getString(R.string.from) + WebAccess.messages.get(i).ofn + " " + WebAccess.messages.get(i).oln);
	    TextView idphonetv = (TextView) findViewById (R.id.idphonevid);
	    idphonetv.setText(getResources().getString(R.string.phone) + WebAccess.messages.get(i).op);
	    TextView iddatetv = (TextView) findViewById (R.id.iddatevid);
	    iddatetv.setText(getResources().getString(R.string.date) + WebAccess.messages.get(i).created);
	    TextView idmesstv = (TextView) findViewById (R.id.idmestvid);
	    idmesstv.setText(WebAccess.messages.get(i).text);
		}
	}
