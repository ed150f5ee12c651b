/*
 * Lets the user photograph something and send the picture on. A release on the take-photo label
 * records the gallery's image count and launches the camera. When the camera returns,
 * onActivityResult compares that count, decodes the last gallery row, rotates it a quarter turn
 * into bmp, and reveals the send labels, the menu image and the semi-transparent panel. Both send
 * labels read the shared bmp: one hands it to an FBOP thread, the other to an ImageSender thread
 * that dismisses the progress dialog pd when done. A result of 1 from a child screen, or a release
 * on the home button, closes this screen with result 1.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentalor.valthorens.activity.Secours;
import com.rentalor.valthorens.thread.Alerter;
import com.rentalor.valthorens.utils.WebAccess;

/**
 * Screen for taking a photo with the camera, showing it rotated, and sending it on through FBOP or
 * WebAccess. The 320x480 layout is used on 320x480 displays and the 480x800 layout on all others.
 */
public class MesImages extends Activity {
	/**
	 * Shows the rotated photo; a tap on it slides the panel out or back in.
	 */
	private ImageView	micontainer = null;
	/**
	 * Label that uploads bmp through ImageSender; hidden until a photo has been taken.
	 */
	private TextView	lstv = null;
	/**
	 * Image that is hidden as soon as a photo is shown.
	 */
	private ImageView	mitfc;
	/**
	 * Gallery image count taken just before the camera is launched, compared on return to tell
	 * whether a new picture was stored.
	 */
	public int 			numberOfImagesInGallery;
	/**
	 * Rotated photo read by both send labels; replaced by each new photo.
	 */
	public Bitmap 		bmp = null;
	/**
	 * Decoded camera picture before rotation; recycled and cleared once bmp is built, and cleared
	 * again before each camera launch so a failed decode leaves it null.
	 */
	public Bitmap 		imgPhoto = null;
	/**
	 * Set by the lstv label and dismissed from ImageSender's handler, so it must be assigned
	 * before that thread starts.
	 */
	public ProgressDialog pd = null;
	/**
	 * Take-photo label; after the first photo its text becomes the take-another text.
	 */
	private TextView tftv;
	/**
	 * Label that hands bmp to FBOP; hidden until a photo has been taken.
	 */
	private TextView fbtv;
	private ImageView mimenu;
	/**
	 * Display size in pixels read in onCreate, used to pick the layout and the panel's slide
	 * offset.
	 */
	private int height;
	private int width;
	/**
	 * Direction of the next slide: true slides the panel out, false slides it back.
	 */
	public boolean panelVisible = true;
	private View panel = null;
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		 
		// Result 1 is what these screens set when their home button is released, so a child that
		// ended that way makes this screen end the same way, unwinding one screen at a time.
		if (resultCode == 1) {
			setResult(1);
			finish();
		} else if (requestCode == 2) {
			Log.v("took", "pic");
			
			// Queries all external images with no projection or filter; startManagingCursor ties
			// the cursor's lifecycle to this activity.
			Cursor c = getContentResolver().	
		            query(
		                  MediaStore.Images.Media.
		                  EXTERNAL_CONTENT_URI,
		             null,null,null,null);
		    startManagingCursor(c);
			
		    // A changed gallery count means the camera stored a new picture
		    if (c.getCount() != numberOfImagesInGallery) {
		    	// Column 1 of the last row is used as the file path; if moveToLast fails, imgPhoto
		    	// stays null and nothing on screen changes.
		    	if (c.moveToLast()) {
		    		String media_path = c.getString(1);
		    		imgPhoto = BitmapFactory.decodeFile(media_path);
		    	}
					
				if (imgPhoto != null) {
					// These locals shadow the display fields and hold the photo's own size.
					int width = imgPhoto.getWidth();  
		            int height = imgPhoto.getHeight();  
		            Matrix matrix = new Matrix();  
		            // A 90-degree rotation swaps the sides, so a 640x480 picture becomes a 480x640
		            // bmp; the true flag filters while transforming.
		            matrix.postRotate(90);  
		            bmp = Bitmap.createBitmap(imgPhoto, 0,0, width, height, matrix, true);               
					// The unrotated source is freed at once so it does not stay in memory
					// alongside bmp.
					imgPhoto.recycle();
					imgPhoto = null;
									
					micontainer.setImageBitmap(bmp);
					// FIT_XY stretches bmp to the view's bounds without keeping its aspect ratio.
					micontainer.setScaleType(ImageView.ScaleType.FIT_XY);
					
					mitfc.setVisibility(View.INVISIBLE);
					tftv.setText(R.string.takeanotherphoto);
					tftv.setBackgroundResource(R.drawable.mibuttonblack);
					// -1 is 0xFFFFFFFF, opaque white.
					tftv.setTextColor(-0x01);
					fbtv.setVisibility(View.VISIBLE);
					lstv.setVisibility(View.VISIBLE);
					
					mimenu.setVisibility(View.VISIBLE);
					
					// A 1 ms fade held by fillAfter puts the panel at 75% opacity almost at once
					// and keeps it there.
					AlphaAnimation anim = new AlphaAnimation(1.0f, 0.75f);
					anim.setDuration(1);
					anim.setFillAfter(true);
					panel.startAnimation(anim);
					
					panel.setVisibility(View.VISIBLE);
				}
		    }
		}
	} 
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any other display size uses the 480x800 layout.
        super.onCreate(savedInstanceState);
     
        // Size is read in pixels and must match 320x480 exactly; a 480x320 reading, for example,
        // gets the 480x800 layout.
        WindowManager wm = getWindowManager();
    	Display d = wm.getDefaultDisplay();
    	
    	height = d.getHeight();
    	width = d.getWidth();
    	
    	if (width == 320 && height == 480)  
    		setContentView(R.layout.mi_main320480);
    	else
    		setContentView(R.layout.mi_main480800);
    	
    	panel = findViewById(R.id.panel);

        mitfc = (ImageView) findViewById(R.id.mitfcid);
              
        final Button hButton = (Button) findViewById(R.id.homebuttonmiid);
        // Each touch listener here follows one pattern: a press dims the control to half opacity,
        // any move restores it, and a release acts and restores it. Returning true consumes every
        // event, so the view's own click handling is never reached.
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
	                		// finish() only schedules the close, so the fade below still runs on
	                		// the way out.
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
        
        
        final Button cButton = (Button) findViewById(R.id.callbuttonmiid);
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
	               			// Request code 1; if Secours ends with result 1, onActivityResult
	               			// closes this screen too.
	               			Intent intent = new Intent(MesImages.this, Secours.class);
	                    	startActivityForResult(intent, 1);
	               			
	               			AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			cButton.startAnimation(anim);
                     }
                     return true;
             }
        });
        
        tftv = (TextView) findViewById(R.id.mitftvid);
        tftv.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			tftv.startAnimation(anim);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			tftv.startAnimation(anim);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        	// The count is taken before the camera starts so the return can tell
                        	// whether a picture was added.
                        	Cursor c = getContentResolver().
                                  query(
                                		  MediaStore.Images.Media.
                                          EXTERNAL_CONTENT_URI,
                                     null,null,null,null);
                        	startManagingCursor(c);
                        	numberOfImagesInGallery = c.getCount();
                        	
                        	// Cleared so a camera return that decodes nothing is not taken for an
                        	// earlier photo.
                        	imgPhoto = null;
		
                        	Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Request code 2 routes the camera's return to the photo branch of
							// onActivityResult.
							startActivityForResult(cameraIntent, 2);
                        	
                        	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			tftv.startAnimation(anim);
                        }
                        return true;
                }
        });
        
        fbtv = (TextView) findViewById(R.id.mifbtvid);
        // Both send labels stay hidden until onActivityResult has built bmp.
        fbtv.setVisibility(View.INVISIBLE);
        fbtv.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			fbtv.startAnimation(anim);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			fbtv.startAnimation(anim);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        	// FBOP gets the current bmp with the uploadphoto operation and an
                        	// empty last argument.
                        	FBOP fbop2 = new FBOP(MesImages.this, "uploadphoto", bmp, "");
                        	fbop2.start();
                        	
                        	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			fbtv.startAnimation(anim);
                        }
                        return true;
                }
        });
        
        lstv = (TextView) findViewById(R.id.milstvid);
        lstv.setVisibility(View.INVISIBLE);
        lstv.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        	AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			lstv.startAnimation(anim);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        		AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			lstv.startAnimation(anim);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        	String title = getResources().getString(R.string.pleasewait);
		              		String message = getResources().getString(R.string.whilewesendls);
		                         
		              		// Indeterminate and not cancelable, so the dialog stays until
		              		// ImageSender's handler dismisses it; pd is assigned before the thread
		              		// starts because that handler reads it.
		              		pd = ProgressDialog.show(MesImages.this, title, message, true, false);
                        	ImageSender is = new ImageSender(MesImages.this);                	
                        	is.start();
                        	
                        	AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
	               			anim.setDuration(100);
	               			anim.setFillAfter(true);
	               			lstv.startAnimation(anim);
                        }
                        return true;
                }
        });
        
        micontainer = (ImageView) findViewById(R.id.micontainerid);
        micontainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
            	// The empty press branch still returns true, which is what lets this view receive
            	// the later release.
            	if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            	} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            		if (panelVisible == true) {
            			// Y offsets in pixels: the panel slides between y and 800 below its place,
            			// with y 510 on a 480x800 display and 0 otherwise, so on 480x800 it goes
            			// from 510 to 800 and comes back to 510 rather than 0.
            			int y = 0;
            			
            			if (width == 480 && height == 800)
            				 y = 510;
            			
            			TranslateAnimation aminh = new TranslateAnimation(
            	            	0,
            	            	0,
            		            y,
            		            800);
            			aminh.setDuration(1000);	
            			aminh.setInterpolator(new LinearInterpolator());
            			
            			// fillAfter keeps the panel at the end offset once the one-second linear
            			// slide is over.
            			aminh.setFillAfter(true);
            			panel.startAnimation(aminh); 
            			
            			panelVisible = false;
            		} else {
            			int y = 0;
            			
            			if (width == 480 && height == 800)
            				y = 510;
            			
            			TranslateAnimation aminh = new TranslateAnimation(
            	            	0,
            	            	0,
            		            800,
            		            y);
            			aminh.setDuration(1000);	
            			aminh.setInterpolator(new LinearInterpolator());
            			
            			aminh.setFillAfter(true);
            			panel.startAnimation(aminh); 
            			
            			panelVisible = true;
            		}
            	}
                return true;
            }
        });
        
        mimenu = (ImageView) findViewById(R.id.mimenuid);
        // The menu image is shown only after a photo has been taken.
        mimenu.setVisibility(View.INVISIBLE);
    }
	
    /**
     * Background upload of bmp. It prepares a Looper so that Alerter, and the Handler created when
     * this thread is built, can be used from the worker. Its looper quits before
     * Looper.loop(), so the thread ends after the upload.
     */
    static class ImageSender extends Thread { 
        /**
         * Activity whose bmp is uploaded and whose pd is dismissed.
         */
        MesImages instance = null;  	      
	      
        public ImageSender (MesImages activity) {
            instance = activity;
        }

        @Override
        public void run() {
            Looper.prepare();

            // Only a successful upload shows an alert; a failure shows nothing here and just ends
            // the dialog.
            if (WebAccess.sendImage(instance, instance.bmp) == true) {
            	Alerter a = new Alerter(instance,
            			instance.getResources().getString(R.string.success),
            			instance.getResources().getString(R.string.uploadimageok));
            	a.start();
            }

            // Sent whatever the outcome, so the dialog is dismissed after success and failure
            // alike.
            handler.sendEmptyMessage(0); 

            Looper.myLooper().quit();
            Looper.loop();    
        }

        /**
         * Built while the thread object is constructed, which lstv's listener does on the UI
         * thread, so the dismissal runs on the thread that owns the dialog.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	instance.pd.dismiss();
            }
        };
    }

}
