/*
 * Everything here runs on this thread, and each result is shown through an Alerter. run acts only
 * when op is "uploadphoto". It takes the shared SimpleFacebook instance for the activity and calls
 * uploadPhoto either at once or from the login callback. Each login or publish failure shows the
 * same error title and message, so the user cannot tell which step failed. Only a completed
 * publish shows the success message.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.graphics.Bitmap;

import com.rentalor.valthorens.thread.Alerter;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

/**
 * A Facebook operation run off the UI thread ("uploadphoto" signs the user in with Facebook if
 * needed, then posts the photo with its text to the user's wall), ending with a message that
 * tells whether Facebook took the photo.
 */
public class FBOP extends Thread {

	private Activity parent;
	private String op;
	private Bitmap bmp;
	private String text;

	public FBOP(Activity parent, String op, Bitmap bmp, String text) {
		this.parent = parent;
		this.op = op;
		this.bmp = bmp;
		this.text = text;
	}

	public void run() {
		// Any other value of op is ignored, and the thread ends without a message.
		if ("uploadphoto".equals(op)) {
			final SimpleFacebook facebook = SimpleFacebook.getInstance(parent);
			if (facebook.isLogin()) {
				uploadPhoto(facebook);
			} else {
				// The upload waits for onLogin, so it never runs without a session. onThinking is
				// left empty, so nothing shows while login is in progress.
				facebook.login(new OnLoginListener() {
					public void onLogin() {
						uploadPhoto(facebook);
					}

					public void onNotAcceptingPermissions(Permission.Type type) {
						alert(R.string.ErrorKey, R.string.uploadimagefail);
					}

					public void onThinking() {
					}

					public void onException(Throwable throwable) {
						alert(R.string.ErrorKey, R.string.uploadimagefail);
					}

					public void onFail(String reason) {
						alert(R.string.ErrorKey, R.string.uploadimagefail);
					}
				});
			}
		}
	}

	private void uploadPhoto(SimpleFacebook facebook) {
		Photo photo = new Photo.Builder().setImage(bmp).setName(text).build();
		facebook.publish(photo, false, new OnPublishListener() {
			public void onComplete(String postId) {
				alert(R.string.success, R.string.uploadimageok);
			}

			public void onException(Throwable throwable) {
				alert(R.string.ErrorKey, R.string.uploadimagefail);
			}

			public void onFail(String reason) {
				alert(R.string.ErrorKey, R.string.uploadimagefail);
			}
		});
	}

	private void alert(int title, int message) {
		// Both strings are read from parent's resources when the callback fires, so parent must
		// still be usable after login and publishing.
		new Alerter(parent, parent.getResources().getString(title), parent.getResources().getString(message)).start();
	}
}
