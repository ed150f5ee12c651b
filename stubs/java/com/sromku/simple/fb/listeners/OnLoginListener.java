/*
 * Stand-in for OnLoginListener of simple-facebook (com.sromku.simple.fb, not on Maven Central): told
 * how a Facebook sign-in ends.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

public interface OnLoginListener {

    void onLogin();

    void onNotAcceptingPermissions(Permission.Type type);

    void onThinking();

    void onException(Throwable throwable);

    void onFail(String reason);
}
