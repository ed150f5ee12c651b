/*
 * Home screen that builds its function buttons from AppConfigGlobale.ROOT_CLASS_FCT and, on the
 * first creation in the process, plays an intro animation over the layout. Each RootFct entry gets
 * this activity as its instance and becomes its own button's click listener. When one finishes
 * background work, a message to handlerRootFct calls processEnd on whichever entry is stored in
 * currentFct, on the UI thread. The intro is gated by the static WebAccess.performedIntro flag, so
 * returning to this screen later shows the menu directly.
 */
package com.rentalor.valthorens.activity;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.config.AppConfigGlobale;
import com.rentalor.valthorens.rootfct.RootFct;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccess;

public class Root extends RentalorActivity {

	public static final String TAG = "Root";
	public static boolean isLogged = false;

	public ProgressDialog pd = null;

	private ImageView logoView;

	public String target = null;

	private String[] fbPermissions = {"publish_stream", "read_stream", "offline_access"};

	public  RootFct currentFct = null;

	//termine le traitement de la fonction courante de rootfct
	public Handler handlerRootFct = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Nothing happens if no function has been recorded as current, so stray messages are
			// ignored.
			if (currentFct != null) {
				currentFct.processEnd();
			} 
		}
	};	

	public Handler handlerTest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pd.dismiss();
		}
	};


	private View introView;
	private View defaultView;
	private int height;
	private int width;

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	    

		if (isLogged) {
			Log.v(TAG,"onCreate Root");
		}	

		WindowManager wm = getWindowManager();
		Display dm = wm.getDefaultDisplay();

		// Screen height is kept for the intro slide, which moves the cover view up by exactly this
		// distance.
		width = dm.getWidth();
		height = dm.getHeight();

		setContentView(R.layout.main);

		ScrollView sView = (ScrollView)findViewById(R.id.rootscrollid);
		sView.setVerticalScrollBarEnabled(false);
		sView.setHorizontalScrollBarEnabled(false);

		skpCheckActivityReturn = false;

		initSecoursButton(R.id.callbuttonid);
		// MySKIService shows its alerts over the screen that started it
		Params.spawner = this;

		for (int i = 0; i < AppConfigGlobale.ROOT_CLASS_FCT.length;i++) {

			RootFct fct = AppConfigGlobale.ROOT_CLASS_FCT[i];
			fct.instance = this;
			Button btn = (Button)this.findViewById(fct.btnImageId);

			// A zero image resource marks an unused slot: its button is hidden and no text or
			// listener is set.
			if (fct.btnRessourceImageId == 0) {

				btn.setVisibility(View.INVISIBLE);

			} else {

				TextView txt = (TextView)this.findViewById(fct.btnTextId);
				txt.setText(fct.btnRessourceTextId);

				btn.setBackgroundResource(fct.btnRessourceImageId);			
				btn.setOnClickListener(fct);


			}
		}

		if (!WebAccess.performedIntro) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			
			defaultView = inflater.inflate(R.layout.defaultview, null);
			
			introView = inflater.inflate(R.layout.intro, null);
			logoView = (ImageView)introView.findViewById(R.id.logo);
			
			// Both overlays are stacked above the main layout; the default view is added last, so
			// it sits on top and is the first thing seen.
			addContentView(introView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			addContentView(defaultView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));


			// Step one: the default view slides up by the full screen height over 1250 ms, and
			// fill-after keeps it off screen when done.
			Animation anim = new TranslateAnimation(0,0,0,-height);
			anim.setDuration(1250);
			anim.setFillAfter(true);
			anim.setInterpolator(new LinearInterpolator());		

			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					defaultView.setVisibility(View.INVISIBLE);

					// Step two, once the slide ends: the logo grows to 1.5 times its size around
					// its own centre over 1000 ms.
					Animation animScale = new ScaleAnimation(1f,1.5f,1f,1.5f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);		
					animScale.setDuration(1000);
					animScale.setFillAfter(true);
					animScale.setInterpolator(new LinearInterpolator());
					animScale.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							
							// Step three: the intro view fades from full to half opacity in 100
							// ms, then is cleared and hidden to reveal the menu beneath.
							Animation animAlpha = new AlphaAnimation(1.0f, 0.5f);
							animAlpha.setDuration(100);
							animAlpha.setFillAfter(true);
							animAlpha.setInterpolator(new LinearInterpolator());
							animAlpha.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationEnd(Animation animation) {
									introView.clearAnimation();
									introView.setVisibility(View.INVISIBLE);
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}

								@Override
								public void onAnimationStart(Animation animation) {
								
								}
								
							});
							
							introView.startAnimation(animAlpha);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
					});					
					logoView.startAnimation(animScale);

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

			});


			defaultView.startAnimation(anim);
			// Set as soon as the animation starts, not when it ends, so a recreation during the
			// intro does not replay it.
			WebAccess.performedIntro = true;
		}
	}

	@Override
	protected void onPause() {


		super.onPause();		
	}	
}
