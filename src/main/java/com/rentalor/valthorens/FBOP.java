package com.rentalor.valthorens;

import android.app.Activity;
import android.graphics.Bitmap;

import com.rentalor.valthorens.thread.Alerter;

/**
 * A Facebook operation run off the UI thread ("uploadphoto" posts the photo to the user's wall).
 * Facebook sign-in is a service this build does not include, so no session ever opens: every
 * operation ends with the upload failure message, as a refused session would.
 */
public class FBOP extends Thread {

	private Activity parent;
	private String op;

	public FBOP(Activity parent, String op, Bitmap bmp, String text) {
		this.parent = parent;
		this.op = op;
	}

	public void run() {
		if ("uploadphoto".equals(op)) {
			String title = parent.getResources().getString(R.string.ErrorKey);
			String message = parent.getResources().getString(R.string.uploadimagefail);
			new Alerter(parent, title, message).start();
		}
	}
}
