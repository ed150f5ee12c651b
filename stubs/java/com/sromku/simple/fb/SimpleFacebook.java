/*
 * Stand-in for SimpleFacebook of simple-facebook (com.sromku.simple.fb, not on Maven Central), a
 * Facebook sign-in service. This build has no Facebook sign-in: no user is ever signed in, sign-in
 * fails, and so do the profile and friends requests, each through its listener's onFail.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

public class SimpleFacebook {

    static final String NOT_AVAILABLE = "Facebook sign-in is not available";

    private static SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().build();

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook();
    }

    public boolean isLogin() {
        return false;
    }

    public void login(OnLoginListener listener) {
        listener.onFail(NOT_AVAILABLE);
    }

    public void getProfile(OnProfileListener listener) {
        listener.onFail(NOT_AVAILABLE);
    }

    public void getFriends(OnFriendsListener listener) {
        listener.onFail(NOT_AVAILABLE);
    }

    /** Hands on the result of the sign-in screen, which this build never opens. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
