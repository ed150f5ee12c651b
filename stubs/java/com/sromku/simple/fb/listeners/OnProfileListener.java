/*
 * Stand-in for OnProfileListener of simple-facebook (com.sromku.simple.fb, not on Maven Central): told
 * how a request for the signed-in user's profile ends.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.entities.Profile;

public interface OnProfileListener {

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);

    void onComplete(Profile profile);
}
