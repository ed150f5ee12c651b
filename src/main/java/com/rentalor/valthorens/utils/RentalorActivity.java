package com.rentalor.valthorens.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.rentalor.valthorens.activity.Secours;

/**
 * Base activity for the app's screens: wires the shared home, back and Secours buttons and passes
 * a "go home" result back down the stack of activities.
 */
public class RentalorActivity extends Activity
{
	public static final int SKP_ACTIVITY_RET_DEFAULT = 0; 
	/**
	 * Result code meaning "return to home"; every screen that receives it and has
	 * skpCheckActivityReturn set finishes in turn, unwinding to the first screen.
	 */
	public static final int SKP_ACTIVITY_RET_HOME = 1;
		
	public Button skpHomeButton;
	public Button skpBackButton;
	public Button skpSecoursButton;

	// Variable pour indiquer si l'on doit verifier le retour d'autre activite
	// par defaut, on n'attend pas le retour code des autres activites
	// les classes derivees doivent activer ce flag pour verifier le retour code
	public boolean skpCheckActivityReturn = false;
	
	// Code de retour renvoye par le bouton back, defini dans 'initBackButton'
	public int skpBackButtonRetCode;
	
	/**
	 * initialise listener du bouton home pour toutes les fenetre d'activite RENTALOR
	 * @param i_resHomeButtonId - le resource Id du bouton Home 
	 */
	protected void initHomeButton(int i_resHomeButtonId)
	{
		skpHomeButton = (Button)findViewById(i_resHomeButtonId);
		
		// The touch listener finishes on the first event it gets (usually ACTION_DOWN), not on
		// release, and consumes it so no click listener fires.
		skpHomeButton.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent e)
			{
				RentalorActivity.this.setResult(SKP_ACTIVITY_RET_HOME);
				RentalorActivity.this.finish();
				return true;
			}
		});
	}
	
	/**
	 * initialise le code de retour du bouton back pour toutes les fenetre d'activite RENTALOR
	 * @param i_resBackButtonId - le resource Id du bouton back
	 * @param i_nCurrentActivityResCode - code de retour
	 */
	protected void initBackButton(int i_resBackButtonId, int i_nCurrentActivityResCode)
	{
	    // Stored in a field because the listener reads it when touched, so a later call to this
	    // method also changes the code of the existing listener.
	    skpBackButtonRetCode = i_nCurrentActivityResCode;
	    
	    skpBackButton = (Button)findViewById(i_resBackButtonId);
		
		skpBackButton.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent e)
			{
				RentalorActivity.this.setResult(skpBackButtonRetCode);
				RentalorActivity.this.finish();
				return true;
			}
		});
	}
	
	/**
	 * initialise listener du bouton secours pour toutes les fenetre d'activite RENTALOR
	 * @param i_resSecoursButtonId - le resource Id du bouton Secours 
	 */
	protected void initSecoursButton(int i_resSecoursButtonId)
	{
		skpSecoursButton = (Button)findViewById(i_resSecoursButtonId);
		
		skpSecoursButton.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent e)
			{
				// Pressing dims the button to half opacity; fillAfter keeps it dimmed until a move
				// or release restores full opacity.
				if(e.getAction() == android.view.MotionEvent.ACTION_DOWN)
				{
					AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
					alpha.setDuration(100); 
					alpha.setFillAfter(true);
					v.startAnimation(alpha);
				}
				else if (e.getAction() == android.view.MotionEvent.ACTION_MOVE)
				{
					AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
					alpha.setDuration(100); 
					alpha.setFillAfter(true);
					v.startAnimation(alpha);
				}
				else if (e.getAction() == android.view.MotionEvent.ACTION_UP)
				{
					AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
					alpha.setDuration(100); 
					alpha.setFillAfter(true);
					v.startAnimation(alpha);
					
					// Request code 0 is not checked in onActivityResult; only the result code
					// matters.
					Intent i = new Intent(v.getContext(), Secours.class);
					RentalorActivity.this.startActivityForResult(i, 0);	
				}
				return(true);
			}
		});
	}	
	
    /**
     * Only a SKP_ACTIVITY_RET_HOME result is acted on, and only when skpCheckActivityReturn is
     * true; the activity then finishes and forwards the same code so its own caller unwinds too.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	    
		if(skpCheckActivityReturn)
		{
	    	if(resultCode == SKP_ACTIVITY_RET_HOME)
        	{
    			this.setResult(SKP_ACTIVITY_RET_HOME);
				RentalorActivity.this.finish();
				return;
	    	}
		}	
	}
}
