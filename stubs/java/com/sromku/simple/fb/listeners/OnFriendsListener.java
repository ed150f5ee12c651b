/*
 * Stand-in for OnFriendsListener of simple-facebook (com.sromku.simple.fb, not on Maven Central): told
 * how a request for the signed-in user's friends ends (callers override onFail and call super).
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

import java.util.List;

/**
 * This listener has no onThinking or onException, unlike the library's.
 */
public abstract class OnFriendsListener {

    public void onFail(String reason) {
    }

    public abstract void onComplete(List<Profile> friends);
}
