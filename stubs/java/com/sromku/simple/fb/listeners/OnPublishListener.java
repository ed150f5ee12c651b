/*
 * Stand-in for OnPublishListener of simple-facebook (com.sromku.simple.fb, not on Maven Central): told
 * how a publication ends (callers override what they handle).
 */
package com.sromku.simple.fb.listeners;

/**
 * This listener lacks the library's onThinking callback.
 */
public abstract class OnPublishListener {

    public void onException(Throwable throwable) {
    }

    public void onFail(String reason) {
    }

    public void onComplete(String postId) {
    }
}
