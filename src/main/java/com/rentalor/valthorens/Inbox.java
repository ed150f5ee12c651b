/*
 * Lists the messages in WebAccess.messages and lets the user open or delete them. onCreate picks a
 * layout by exact screen size, wires three touch-driven buttons and the list, and passes a clicked
 * row's index to InboxDetail. A long press, once confirmed, stores the row index in itd, shows pd
 * and starts an IBDeletion thread. That thread sends the delete request, then a Handler on the UI
 * thread dismisses pd, removes the entry at itd and rebuilds the adapter. Result 1 from a child
 * screen, or the home button, makes this activity finish with result 1 as well.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.utils.WebAccess;

public class Inbox
	extends Activity
	{
	private ListView iblist = null;
	/**
	 * Shown before the deletion thread starts and dismissed by that thread's handler.
	 */
	public ProgressDialog pd = null;
	/**
	 * Index into WebAccess.messages of the entry being deleted; run and the handler both read this
	 * field rather than a copy, so it must hold its value until the handler has run.
	 */
	public int itd = 0;
	private int width;
	private int height;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{
		super.onActivityResult(requestCode, resultCode, data);
	    
		// Result 1 means home was chosen further down; passing it on lets this screen's caller
		// finish too.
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

	    height = d.getHeight();
	    width = d.getWidth();
	    
	    // Only 320x480 and 480x800 displays have a layout; other sizes use the 480x800 one.
	    if ((width == 320) && (height == 480))
	    	setContentView(R.layout.inbox320480);
	    else
	    	setContentView(R.layout.inbox480800);
		
	    final Button hButton = (Button)findViewById(R.id.homebuttonibid);
	    hButton.setOnTouchListener(new View.OnTouchListener() 
			{

			// Returning true consumes every event, so the button's own click never fires and UP
			// does the work; DOWN dims it to half opacity over 100 ms, MOVE restores it, and
			// setFillAfter keeps the final alpha.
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
					// Finishes with the same result 1 that onActivityResult passes up.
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
	    
	    final Button cButton = (Button)findViewById(R.id.callbuttonibid);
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
					// Request code 1; a result of 1 from Secours ends this screen through
					// onActivityResult.
					Intent httpIntent = new Intent(Inbox.this, Secours.class);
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
					// Back sets no result, so the caller stays open.
					finish();

		    		AlphaAnimation ap = new AlphaAnimation(0.5f, 1);
		    		ap.setDuration(100);
					ap.setFillAfter(true);	
					
					backButton.startAnimation(ap);
					}
				return true;
				}
	    	});
	    
	    iblist = (ListView) findViewById (R.id.iblist);
        
        // The adapter reads the shared list itself; after a deletion the handler builds a new
        // adapter over that list.
        InboxAdapting mfa= new InboxAdapting(this, WebAccess.messages, width, height);
        
        iblist.setAdapter(mfa);
        
        iblist.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    	{

	    	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) 
	    		{
	    		// Rows whose id is the empty string are not opened; other rows are marked read by
	    		// position, then opened.
	    		if (!"".equals(WebAccess.messages.get(pos).id))
	    			{
	    			WebAccess.markAsRead(pos);
	
	    			Log.v("clicked", "item : " + pos);
				
				    Intent httpIntent = new Intent(Inbox.this, InboxDetail.class);
					String idindex = new String();
				
					// The position travels as decimal text, e.g. 3 becomes "3", which InboxDetail
					// turns back into an int.
					idindex = String.format("%d", pos);
					httpIntent.putExtra("com.rentalor.valthorens.idindex",idindex);
				    startActivityForResult(httpIntent, 1);
	    			}
	    		}
	    	});

	    iblist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
	    	{

	    	// Returning true marks the long press as handled, so no item click follows it.
	    	public boolean onItemLongClick (final AdapterView<?> arg0, View arg1, final int pos, long arg3)
	    		{
	    		if (!"".equals(WebAccess.messages.get(pos).id))
	    			{
	    	
					AlertDialog.Builder builder = new AlertDialog.Builder(Inbox.this);
			    	
					builder.setTitle(getResources().getString(R.string.pleaseconfirm));
					builder.setMessage(getResources().getString(R.string.deletemessage));
					builder.setIcon(android.R.drawable.ic_dialog_alert);
				
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
						public void onClick(DialogInterface dialog, int which)
							{
					    	// Must be set before the thread starts, as run reads it straight away.
					    	itd = pos;
					    	
							String titleString = getResources().getString(R.string.pleasewait);
							String mString = getResources().getString(R.string.deletingmessage);
					    	
							pd = ProgressDialog.show(Inbox.this, titleString, mString, true);
							IBDeletion mfd = new IBDeletion(Inbox.this);
							mfd.start();
							}
						});
					
					builder.setNegativeButton("No", new DialogInterface.OnClickListener()
						{
						public void onClick(DialogInterface dialog, int which) 
							{
							}
						});
					
					builder.show();
	    			}
	    		return true;
	    		}
	    	});
		}

	/**
	 * Sends the delete request off the UI thread and keeps the activity so it can reach itd, pd
	 * and the list.
	 */
	static class IBDeletion extends Thread {
		
		Inbox instance = null;
		
		public IBDeletion(Inbox ft)
			{
			instance = ft;
			}
		
		// Dismisses the progress dialog once the deletion request has been sent, and drops the message from the list
		private Handler handler = new Handler () 
			{
			// The Handler is created when IBDeletion is constructed, which happens on the UI
			// thread in the dialog click, so this method runs on the UI thread and may change
			// views.
			@Override
			public void handleMessage(Message msg) 
				{
    			instance.pd.dismiss();
    			// itd is an int, so List.remove(int) drops the element at that index rather than a
    			// matching object; e.g. itd 2 removes the third message and moves later ones down
    			// by one.
    			WebAccess.messages.remove(instance.itd);
    			instance.iblist.setAdapter(new InboxAdapting(instance, WebAccess.messages, instance.width, instance.height));
				}
			};
			
		@Override
		public void run() 
			{
			// Looper.prepare is needed before Looper.loop below, which returns at once as the looper
			// is told to quit first.
			Looper.prepare();
			
	    	String id = WebAccess.messages.get(instance.itd).id;
	    	WebAccess.deleteMessage(instance, id);
	    	
	    	// Sent once deleteMessage returns; the message carries nothing, and if that call
	    	// throws the handler is never reached.
	    	handler.sendEmptyMessage(0);

	    	Looper.myLooper().quit();
	    	Looper.loop();
			}
		}

	}
