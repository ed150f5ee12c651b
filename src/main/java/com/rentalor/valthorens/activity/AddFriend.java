/*
 * Lists the contacts from WebAccess.cl and lets the user jump to one by typing a name prefix.
 * Tapping the section title sends the phone numbers of the WebAccess.ta entries to
 * WebAccess.addFriends. That handler sets target to "pf", shows a progress dialog and starts
 * MALoader. MALoader's run reads target, makes the call, shows an alert and finishes the activity.
 * It then signals its handler to dismiss the dialog on the main thread. Result code 1, from the
 * home button or from a started activity, closes this screen.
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
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.valthorens.COAdapterView;
import com.rentalor.valthorens.COAdapting;
import com.rentalor.valthorens.ContactData;
import com.rentalor.valthorens.R;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

import java.util.ArrayList;

public class AddFriend extends Activity 
{
	public static ArrayList<COAdapterView> cells = new ArrayList<COAdapterView>();
	private ListView aflist;
	private TextView afadd=null;
	private TextView aftitle;

	private int width;
	private int height;
	
	private EditText browsecontacts=null;

	private boolean contactsBrowsing=false;
	
	ProgressDialog progressDialog = null;
	
	public String target = null;
	
	/**
	 * Any child returning result code 1 makes this activity finish with 1 too, passing the close
	 * request on to its own caller. requestCode is not checked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{
		super.onActivityResult (requestCode, resultCode, data);
		
		if(resultCode==1)
		{
        	this.setResult(1);
        	this.finish();
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		WindowManager wm=getWindowManager();
		Display d=wm.getDefaultDisplay();
		
		// Width and height are later passed to COAdapting when the list is built.
		height=d.getHeight();
		width=d.getWidth();
		
		// 320x480 displays get their own layout; every other size uses the 480x800 layout.
		if(width==320 && height==480)
		{
			setContentView(R.layout.addfriend320480);
		}
		else
		{
			setContentView(R.layout.addfriend480800);
		}
		
		Button hButton=(Button)findViewById(R.id.homebuttonafid);
		hButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					AlphaAnimation anim=new AlphaAnimation (1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_MOVE)
				{
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					// Result code 1 asks the caller to close as well; onActivityResult reacts to
					// the same code.
					setResult(1);
					finish();
					
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				return true;
			}
		});
		
		Button cButton=(Button)findViewById(R.id.callbuttonafid);
		cButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					AlphaAnimation anim=new AlphaAnimation (1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_MOVE)
				{
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					Intent intent=new Intent(AddFriend.this,Secours.class);
					startActivityForResult(intent,0);
							
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				return true;
			}
		});
		
		aftitle=(TextView)findViewById(R.id.afsectiontitle);
		aftitle.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// The title turns red while pressed and back to white once the release has been
				// handled.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					aftitle.setTextColor(Color.RED);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					// With WebAccess.ta empty, only an alert is shown and no thread starts.
					if(WebAccess.ta.size()==0)
					{
						//Alert
						String s1=getResources().getString(R.string.sorry);
						String s2=getResources().getString(R.string.mustselectcontact);
						Alerter ll=new Alerter(AddFriend.this,s1,s2);
						ll.start();
						
						aftitle.setTextColor(Color.WHITE);
					}
					else
					{
						// MALoader.run checks this value, so it must be set before the thread
						// starts.
						target="pf";
						String s1=getResources().getString(R.string.pleasewait);
						String s2=getResources().getString(R.string.whileweprocessyourfriends);
						progressDialog = ProgressDialog.show(AddFriend.this, s1, s2, true);
			            
						MALoader bl=new MALoader(AddFriend.this);
				        bl.start();

				        aftitle.setTextColor(Color.WHITE);
					}
				}
				return true;
			}
		});
		
		aflist=(ListView)findViewById(R.id.aflist);
		// The adapter reads WebAccess.cl, the same list the search below scans, so a found index
		// matches a list row.
		COAdapting co=new COAdapting(this,WebAccess.cl,width,height);
		aflist.setAdapter(co);
		aflist.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
			}
		});
		
		browsecontacts=(EditText)findViewById(R.id.browsecontacts);
		browsecontacts.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes the touch, so the field would not take focus by itself.
				// The release branch requests focus and opens the keyboard by hand.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					browsecontacts.requestFocus();
					InputMethodManager in=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					in.showSoftInput(browsecontacts,0);
				}
				return true;
			}
		});
		browsecontacts.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// A null event, which editor actions such as an IME action button can deliver,
				// does nothing. Only the Enter key searches, and either way the action is
				// consumed.
				if(event!=null)
				{
					if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER)
					{
						InputMethodManager in=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(browsecontacts.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						
						// Finds the first contact whose first or last name starts with the typed
						// text, ignoring case. && binds tighter than ||, so each name is
						// null-checked before it is used. For example, typing "ma" matches the
						// first name "Martin". Empty text matches the first contact with any
						// non-null name. -1 means no match, and the list does not move.
						int index=-1;
						for(ContactData cd:WebAccess.cl)
						{
							if(cd.firstname!=null && cd.firstname.toLowerCase().startsWith(browsecontacts.getText().toString().toLowerCase()) || cd.lastname!=null && cd.lastname.toLowerCase().startsWith(browsecontacts.getText().toString().toLowerCase()))
							{
								index=WebAccess.cl.indexOf(cd);
								break;
							}
						}
						
						if(index!=-1)
						{
							aflist.setSelection(index);
						}
						
						return true;
					}
				}
				return true;
			}
		});
		
		
	    // Keeps the keyboard hidden when the screen opens, until the search field is tapped.
	    this.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	/**
	 * Worker that makes the add-friends request away from the main thread.
	 */
	static class MALoader extends Thread 
	{
		AddFriend activity = null;
		
		/**
		 * The handler is created while MALoader is constructed inside the title's touch handler on
		 * the main thread, so the dismiss runs on the UI thread.
		 */
		private Handler handler = new Handler()
		{
		      public void handleMessage(Message msg)
		      {
		    	  if(msg.what==0)
		    	  {
		    		  activity.progressDialog.dismiss();		    		  
		    	  }
		      }
		};
		
    	public MALoader(AddFriend param)
    	{
    		activity=param;
    	}
    	
    	public void run() 
    	{
    		// Looper.prepare lets the Alerter and WebAccess calls create handlers on this thread;
    		// the looper is told to quit before Looper.loop, so the thread ends once the work is done.
    		Looper.prepare();
			
			// Only "pf" does any work; any other target only leads to the dismiss message.
			if(activity.target.equals("pf"))
			{
				if(WebAccess.ta.size()>0)
				{
					Log.v("tasize","SIZE : "+WebAccess.ta.size());
					// Collects the phone of each WebAccess.ta entry, in list order, for a single
					// addFriends call.
					String[] phs=new String[WebAccess.ta.size()];
					for(int i=0;i<WebAccess.ta.size();i++)
					{
						phs[i]=WebAccess.ta.get(i).phone;
					}
					
					WebAccess.addFriends(activity,phs);
				}
				
		    	// The success alert and finish follow whether or not addFriends ran.
		    	String s1=activity.getResources().getString(R.string.success);
		    	String s2=activity.getResources().getString(R.string.addedfriends);
				Alerter a=new Alerter(activity,s1,s2);
				a.start();
				activity.finish();
			}
			
	    	// Sent after the work, so the dialog stays up for the whole request.
	    	handler.sendEmptyMessage(0);

    		Looper.myLooper().quit();
    		Looper.loop();
    	}
    }
}
