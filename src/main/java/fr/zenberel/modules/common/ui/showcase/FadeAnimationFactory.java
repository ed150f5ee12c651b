/*
 * Fades a view by animating its alpha between 0 and 1 over 300 ms after the given delay. The start
 * listener is called as the fade-in begins, and the end listener once the fade-out finishes.
 * ShowcaseView relies on the end listener to detach itself only after it has faded. The highlight
 * is not animated: animateTargetToPoint moves it at once.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.view.View;

/**
 * Fades showcases in and out and moves their highlight.
 */
class FadeAnimationFactory implements AnimationFactory {

    private static final long FADE_DURATION = 300;

    @Override
    public void fadeInView(View view, long startDelay, final AnimationStartListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(FADE_DURATION);
        animator.setStartDelay(startDelay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Listeners are optional; ShowcaseView passes null for the fade-in.
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
        });
        animator.start();
    }

    @Override
    public void fadeOutView(View view, long startDelay, final AnimationEndListener listener) {
        // The fade always starts from full opacity, whatever the view's alpha was before.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(FADE_DURATION);
        animator.setStartDelay(startDelay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    public void animateTargetToPoint(ShowcaseView showcaseView, Point point) {
        showcaseView.setShowcasePosition(point);
    }
}
