/*
 * Stand-in for SimpleFacebook of simple-facebook (com.sromku.simple.fb, not on Maven Central), a
 * Facebook sign-in service. It signs in the device's Facebook account, as the phone's Facebook app
 * would: the account (its profile, in the Graph API's fields, and its friends) is the JSON file the
 * system property facebook.account names (stubs/facebook.json, given by surefire's argLine and the
 * launcher). Like the library, it keeps the sign-in in the Facebook SDK's active session: login
 * opens it at once (no dialog, no password) with a token made on the device, which the SDK caches
 * in the app's preferences, and reports onLogin; isLogin is true while that session is open or its
 * token cached (closing it, as the settings' logout does, signs the account out); getProfile and
 * getFriends give the account's profile and friends (id and name); publish takes a photo for the
 * account and keeps it in memory (PUBLISHED, where a test sees it arrived). With no such property
 * nobody is signed in: login, and the profile, friends and publish requests, fail through the
 * listener's onFail.
 */
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnFriendsListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleFacebook {

    static final String NOT_AVAILABLE = "Facebook sign-in is not available";
    static final String NOT_SIGNED_IN = "Nobody is signed in with Facebook";

    /** The photos the device's account published, in order. */
    public static final List<Photo> PUBLISHED = new ArrayList<>();

    private static SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().build();

    private final Activity activity;

    private SimpleFacebook(Activity activity) {
        this.activity = activity;
    }

    /**
     * This stub stores the configuration but never reads it, while the library signs in with the
     * configuration's app id and permissions.
     */
    public static void setConfiguration(SimpleFacebookConfiguration simpleFacebookConfiguration) {
        configuration = simpleFacebookConfiguration;
    }

    /**
     * This returns a new object on every call, whereas the library's getInstance hands back one
     * shared instance.
     */
    public static SimpleFacebook getInstance(Activity activity) {
        return new SimpleFacebook(activity);
    }

    public boolean isLogin() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened() || Session.openActiveSessionFromCache(activity) != null;
    }

    public void login(OnLoginListener listener) {
        if (account() == null) {
            listener.onFail(NOT_AVAILABLE);
            return;
        }
        Session.openActiveSessionWithAccessToken(activity, AccessToken.createFromExistingAccessToken(
                UUID.randomUUID().toString(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_NATIVE, null), null);
        listener.onLogin();
    }

    /**
     * No listener's onThinking is ever called here, while the library calls it as a request waits.
     */
    public void getProfile(OnProfileListener listener) {
        JSONObject account = account();
        if (account == null || !isLogin()) {
            listener.onFail(NOT_SIGNED_IN);
        } else {
            listener.onComplete(new Profile(account.optJSONObject("account")));
        }
    }

    public void getFriends(OnFriendsListener listener) {
        JSONObject account = account();
        if (account == null || !isLogin()) {
            listener.onFail(NOT_SIGNED_IN);
            return;
        }
        List<Profile> friends = new ArrayList<>();
        JSONArray list = account.optJSONArray("friends");
        for (int i = 0; i < list.length(); i++) {
            friends.add(new Profile(list.optJSONObject(i)));
        }
        listener.onComplete(friends);
    }

    /**
     * showDialog is ignored here, and no dialog ever opens.
     */
    public void publish(Photo photo, boolean showDialog, OnPublishListener listener) {
        JSONObject account = account();
        if (account == null || !isLogin()) {
            listener.onFail(NOT_SIGNED_IN);
            return;
        }
        synchronized (PUBLISHED) {
            PUBLISHED.add(photo);
            listener.onComplete(account.optJSONObject("account").optString("id") + "_" + PUBLISHED.size());
        }
    }

    /** Hands on the result of the sign-in screen, which this stand-in never opens. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The device's Facebook account, or null when there is none. */
    private static JSONObject account() {
        String file = System.getProperty("facebook.account");
        try {
            return file == null ? null : new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("facebook.account: " + file, e);
        }
    }
}
