/*
 * Lists the located friends from WebAccess.localizedFriends through MFAdapting and lets a tap
 * place one of them on the map. A tapped friend that matches an entry in WebAccess.ifds gets a
 * progress dialog and an MFDeletion thread. With section set to pinfriend, that thread opens the
 * Map screen targeting the friend's list index, then has the dialog dismissed on the UI thread.
 * The fields section, itd, friendIndex and pd are shared with that thread, which reads them after
 * the click handler has set them. Home and call buttons act as on the other screens.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.rentalor.valthorens.activity.Map;
import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.utils.WebAccess;

public class MyFriends extends Activity {
	public ProgressDialog pd = null;

    /**
     * Index into WebAccess.fds or pfds that MFDeletion uses in the amis and pending sections.
     */
    public int itd = 0;
    /**
     * Chooses MFDeletion's branch: amis, pending or pinfriend; starts as amis, and a list tap sets
     * pinfriend.
     */
    public String section = "amis";
    /**
     * Tapped row index as text, sent to Map after the pinfriend section name.
     */
    public String friendIndex = null;
	ListView mflist1;
	ListView mflist2;
	private int height;
	private int width;

	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                }
        }
    };
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 		 
		// Result 1 is what home releases set, so a child ended by its home button closes this
		// screen as well.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WindowManager wm = getWindowManager();
    	Display d = wm.getDefaultDisplay();
    	
    	height = d.getHeight();
    	width = d.getWidth();
    	
    	// Only an exact 320x480 gets the small layout; every other size, including a landscape
    	// 480x320, uses the 480x800 one.
    	if (width == 320 && height == 480)  
    		setContentView(R.layout.myfriends320480);
    	else
    		setContentView(R.layout.myfriends480800);
        
        final Button hButton = (Button) findViewById(R.id.homebuttonmfid);
        // A press dims to half opacity, a move restores it, a release closes with result 1;
        // returning true consumes every event.
        hButton.setOnTouchListener(new OnTouchListener() {
             @Override
             public boolean onTouch(View view, MotionEvent motionEvent) {
                     if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                     		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
                     		anim.setDuration(100);
                     		anim.setFillAfter(true);
                     		hButton.startAnimation(anim);
                     } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
	               		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               		anim.setDuration(100);
	               		anim.setFillAfter(true);
	               		hButton.startAnimation(anim);
                     } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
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
         
        final Button cButton = (Button) findViewById(R.id.callbuttonmfid);
        cButton.setOnTouchListener(new OnTouchListener() {
             @Override
             public boolean onTouch(View view, MotionEvent motionEvent) {
                     if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                   			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
	               		anim.setDuration(100);
	               		anim.setFillAfter(true);
                   			cButton.startAnimation(anim);
	              } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
	               			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			cButton.startAnimation(anim);
	              } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
	               			// Request code 1; a Secours result of 1 closes this screen through
	               			// onActivityResult.
	               			Intent intent = new Intent(MyFriends.this, Secours.class);
	                    	startActivityForResult(intent, 1);	               			
	               			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			cButton.startAnimation(anim);
                    	}
                     return true;
             }
       	});
        
        mflist1 = (ListView) findViewById(R.id.mflist1);
	  	
	    // The screen size is passed on so each row can pick its own layout.
	    MFAdapting mfa1 = new MFAdapting(this, WebAccess.localizedFriends, width, height);
	    mflist1.setAdapter(mfa1);
	    mflist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// Position comes from the clicked view: the fourth row gives index 3, friendIndex
	        	// "3" and a Map target of "pinfriend/3".
	        	int index = mflist1.getPositionForView(view);
	        	FriendData fd = WebAccess.localizedFriends.get(index);	    			
	    			
	        	friendIndex = new String();
	        	friendIndex=  String.format("%d", index);
	        	
	        	section = "pinfriend";
	    			
	        	// Rows whose first name is inside or outside do nothing when tapped.
	        	if (fd.firstname.equals("inside") == false && fd.firstname.equals("outside") == false) {
	        		boolean found = false;
	    			
	        		// Linear scan using FriendData.equals; only a match gets the map step, the
	        		// others get a short toast.
	        		for(FriendData ifd: WebAccess.ifds) {
	        			if(ifd.equals(fd)) {
	        				found = true;
	        				break;
	        			}
	        		}
	    			
	        		if (found == true) {
	        			String title = getResources().getString(R.string.pleasewait);
	        			String message = getResources().getString(R.string.friendonmap);
	         
	        			// Shown before MFDeletion starts because the thread's handler dismisses
	        			// pd.
	        			pd = ProgressDialog.show(MyFriends.this, title, message, true);
	        			MFDeletion mfd = new MFDeletion(MyFriends.this);
	        			mfd.start();
	        		} else {
	        			Toast toast = Toast.makeText(MyFriends.this, getResources().getString(R.string.friendoutsideresort), Toast.LENGTH_SHORT);
	        			toast.show();
	        		}
	        	}
	        }
	    });

	    Button back = (Button) findViewById(R.id.back);
	    // Any touch, even the first press, closes the screen, and no result is set, so this does
	    // not count as a home release for checks that look for 1.
	    back.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	                MyFriends.this.finish();
	                return true;
	             }
	       	});
	}
	
	/**
	 * Worker that acts on the section chosen in the activity. amis removes fds entry itd as a
	 * friend, pending removes pfds entry itd as a pending friend, and pinfriend opens the Map
	 * screen. In every case it then asks the handler to dismiss pd.
	 */
	static class MFDeletion extends Thread { 
        MyFriends instance = null;
	 	            
	    public MFDeletion (MyFriends activity) {
	            instance = activity;
	    }
	 
	    @Override
	    public void run() {
	            // Prepared so code run from this worker finds a looper on its thread.
	            Looper.prepare();
	   
	            if(instance.section.equals("amis") == true) {
	            	String id = WebAccess.fds.get(instance.itd).id;
					WebAccess.deleteAsFriend(instance, id);
	            } else if (instance.section.equals("pending") == true) {
					String id = WebAccess.pfds.get(instance.itd).id;
					WebAccess.deletePendingFriend(instance, id);
					} else if (instance.section.equals("pinfriend") == true) {
						Intent intent = new Intent(instance, Map.class);
							// The target is the section name, a slash and friendIndex, read from
							// the activity when the thread runs.
							intent.putExtra("com.rentalor.valthorens.target", instance.section + "/" + instance.friendIndex);
						instance.startActivity(intent);
	            }
	   
	            // The handler belongs to the thread that built this object, which is the UI
	            // thread, so dismiss runs there. The looper quits, so Looper.loop() returns and this worker ends.
	            handler.sendEmptyMessage(0); 
	            Looper.myLooper().quit();
	            Looper.loop();    
	    }
	 
	    private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	                instance.pd.dismiss();
	        }
	    };
	}
}
