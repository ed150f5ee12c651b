/*
 * Shows an alert dialog with an error icon and the given title and message, from its own thread
 * once started.
 */
package com.rentalor.valthorens.thread;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import com.rentalor.valthorens.R;

public class Alerter extends Thread {

	private Context parent = null;
	
	private String title = null;
	private String message = null;
	
	public Alerter(Context parent, String title, String message)
	{
		this.parent = parent;
		this.title = title;
		this.message = message;
	}

    public void run() {
      
    	// Prepares a looper for this thread before the dialog is built. loop then keeps processing
    	// the thread's messages and does not return until that looper quits.
    	Looper.prepare();
    	
	     new AlertDialog.Builder(this.parent)
		 .setIcon(R.drawable.error)
		 .setTitle(title)
		 .setMessage(message)
		 .show();
	     Looper.loop();
    }
}
