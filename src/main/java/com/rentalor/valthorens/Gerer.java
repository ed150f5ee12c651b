/*
 * Activity that lists WebAccess.friendItems and manages them through a worker thread. A long press
 * on an ordinary friend row asks for confirmation, then records the row's index and id in itd and
 * idtd and starts MFDeletion in the "amis" section. Tapping row 0 starts MFDeletion in the
 * "addfriend" section instead. The thread reads section to pick its job and calls WebAccess; on a
 * successful delete it calls deleteFriend, which updates the list on the UI thread. It then
 * dismisses the progress dialog pd that was shown before it started.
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

import com.rentalor.valthorens.activity.AddFriend;
import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

public class Gerer extends Activity {	
	private int height;
	private int width;
	/**
	 * Shown just before each MFDeletion starts and dismissed by that thread's handler.
	 */
	public ProgressDialog pd = null;
	ListView mflist1;
	/**
	 * Id of the friend to delete, which MFDeletion sends to WebAccess.
	 */
	public String idtd = null;
	/**
	 * List position of that friend, used by deleteFriend to remove the row.
	 */
	public int itd = 0;
	/**
	 * Picks the MFDeletion branch: "amis", "pending" or "addfriend". Any other value makes the
	 * thread do nothing but dismiss pd.
	 */
	public String section = "amis";
	public String friendIndex = null;
	/**
	 * Position of the last long-pressed row, copied into itd only when a delete is confirmed.
	 */
	private int index = 0;	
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
			this.setContentView (R.layout.gerer320480);	
		else
			this.setContentView (R.layout.gerer480800);			
		// Press fades, drag restores, and lift finishes with result 1.
		final Button hButton = (Button) this.findViewById (R.id.homebuttonmfid);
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
					Gerer.this.setResult (1);
					Gerer.this.finish ();
					AlphaAnimation anim = new AlphaAnimation (0.5f, 1.0f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					hButton.startAnimation (anim);	
					
				}
				return true;
			}
		});	
		// Lift opens Secours with request code 1, and the result comes back through
		// onActivityResult.
		final Button cButton = (Button) this.findViewById (R.id.callbuttonmfid);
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
					Intent intent = new Intent (Gerer.this, Secours.class);
					Gerer.this.startActivityForResult (intent, 1);
					AlphaAnimation anim = new AlphaAnimation (0.5f, 1.0f);
					anim.setDuration (100);
					anim.setFillAfter (true);		
					cButton.startAnimation (anim);	
					
				}
				return true;
			}
		});			
		mflist1 = (ListView) this.findViewById (R.id.mflist1);				
		MFAdapting mfa1 = new MFAdapting (this, WebAccess.friendItems, width, height);
		mflist1.setAdapter (mfa1);
		// Rows whose first name is "ajouter", "ma" or "pending" are consumed without a dialog, so
		// they cannot be deleted here.
		mflist1.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener () {
			public boolean onItemLongClick (AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				index = mflist1.getPositionForView (arg1);
				FriendData fd = WebAccess.friendItems.get (index);
				if (fd.firstname.equals ("ajouter") || fd.firstname.equals ("ma") || fd.firstname.equals ("pending"))
					return true;
				AlertDialog.Builder builder = new AlertDialog.Builder (Gerer.this);
				builder.setTitle (Gerer.this.getResources ().getString (R.string.pleaseconfirm));
				builder.setMessage (Gerer.this.getResources ().getString (R.string.deletefriend));
				builder.setIcon (android.R.drawable.ic_dialog_alert);				
				// itd, idtd and section must be set before start, because the thread reads them
				// from this activity.
				builder.setPositiveButton (Gerer.this.getResources ().getString (R.string.YesKey), new DialogInterface.OnClickListener () {						
					public void onClick (DialogInterface dialog, int which) {							
						Log.v ("tap-index", "" + index);
						itd = index;						
						idtd = WebAccess.friendItems.get (index).id;
						section = "amis";
						Log.v ("tap-fn", "" + WebAccess.friendItems.get (index).firstname);
						String str1 = Gerer.this.getResources ().getString (R.string.pleasewait);
						String str2 = Gerer.this.getResources ().getString (R.string.whilewedelfriend);										 
						pd = ProgressDialog.show (Gerer.this, str1, str2, true);
						MFDeletion mfd = new MFDeletion (Gerer.this);
						mfd.start ();						
					}
				});
				// Declining only closes the dialog.
				builder.setNegativeButton (Gerer.this.getResources ().getString (R.string.NoKey), new DialogInterface.OnClickListener () {						
					public void onClick (DialogInterface dialog, int which) {
					}
				});
				builder.show ();				
				return true;
			}			
		});
		mflist1.setOnItemClickListener (new AdapterView.OnItemClickListener () {

			public void onItemClick (AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only row 0 responds to a plain tap; other rows do nothing.
				if (arg2 == 0) {
					// section is set back to "amis" when a later delete is confirmed on this
					// screen.
					section = "addfriend";
					String str1 = Gerer.this.getResources ().getString (R.string.pleasewait);
					String str2 = Gerer.this.getResources ().getString (R.string.whileweco);										 
					pd = ProgressDialog.show (Gerer.this, str1, str2, true);
					MFDeletion mfd = new MFDeletion (Gerer.this);
					mfd.start ();						
				}
			}			
		});
		// Optional starting row, passed as a string; a value that is not an integer makes parseInt
		// throw.
		String ffi = getIntent ().getStringExtra ("com.rentalor.valthorens.ffi");
		if (ffi != null)
			mflist1.setSelection (Integer.parseInt (ffi));
		// Lift finishes without calling setResult, so the caller gets the default canceled result,
		// not 1, and the home chain stops here.
		final Button backButton = (Button) this.findViewById(R.id.back);
		backButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					backButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					backButton.startAnimation(anim);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					Gerer.this.finish();
					AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					backButton.startAnimation(anim);

				}
				return true;
			}
		});
	}
	public void deleteFriend () {
		// called from the deletion thread; the list view may only be changed on the UI thread
		runOnUiThread (new Runnable () {
			public void run () {
				// remove(int) removes by position, so itd must still match the row that was
				// confirmed.
				WebAccess.friendItems.remove (itd);				 						
				mflist1.setAdapter (new MFAdapting (Gerer.this, WebAccess.friendItems, width, height));
				// Keeps the row just above the removed one in view; deleting row 3 selects row 2.
				mflist1.setSelection (itd - 1);
			}
		});
	}
	/**
	 * One-shot worker for the job chosen by section. A new instance is created for each request,
	 * since a Thread can be started only once.
	 */
	public static class MFDeletion extends Thread {
		Gerer instance = null;
		/**
		 * The context must be a Gerer; any other Activity fails the cast.
		 */
		public MFDeletion (Activity context) {
			instance = (Gerer)context;			
		}
		/**
		 * This field is initialized on the thread that constructs MFDeletion, which is the UI
		 * thread in both callers here. The no-argument Handler is therefore bound to the main
		 * looper, and dismiss runs on the UI thread.
		 */
		private Handler handler = new Handler () {
			public void handleMessage (Message msg) {
				instance.pd.dismiss();
			}
		};
		public void run () {
			// Gives this worker thread its own looper; each run uses a fresh thread, so prepare is
			// called once per thread.
			Looper.prepare ();
			
			if (instance.section.equals ("amis")) {
				// deleteFriend runs only when WebAccess reports success; pd is dismissed either
				// way below.
				if (WebAccess.deleteAsFriend (instance, instance.idtd))
					instance.deleteFriend ();
			}
			else if (instance.section.equals ("pending")) {
				if (WebAccess.deletePendingFriend (instance, instance.idtd))
					instance.deleteFriend ();
			}
			else if (instance.section.equals ("addfriend")) {
				// Fills WebAccess.cl. An empty list shows an error through Alerter; otherwise
				// AddFriend opens with request code 1.
				WebAccess.buildContactsList (instance);
				if (WebAccess.cl.size () == 0) {
		        	String str1 = instance.getResources ().getString (R.string.ErrorKey);
		        	String str2 = instance.getResources ().getString (R.string.nocontacts);		        	
		        	Alerter a = new Alerter (instance, str1, str2);
		        	a.start ();
		        }
		        else {
		        	Intent intent = new Intent (instance, AddFriend.class);
		            instance.startActivityForResult (intent, 1);
		        }
			}
			// The dismiss message is posted after whichever branch ran, whether it succeeded or
			// not.
			handler.sendEmptyMessage (0);
			// The looper is told to quit first, so loop returns and this thread ends.
			Looper.myLooper ().quit ();
			Looper.loop ();
		}
	}		
}
