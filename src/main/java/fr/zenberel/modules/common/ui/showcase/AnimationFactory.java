/*
 * Declares fading a view in or out after a start delay, with a callback at start or end, and
 * moving a ShowcaseView's target to a point.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.graphics.Point;
import android.view.View;

interface AnimationFactory {

    public static interface AnimationStartListener {
        public void onAnimationStart();
    }

    public void fadeInView(View view, long startDelay, AnimationStartListener listener);

    public static interface AnimationEndListener {
        public void onAnimationEnd();
    }

    public void fadeOutView(View view, long startDelay, AnimationEndListener listener);

    public void animateTargetToPoint(ShowcaseView showcaseView, Point point);
}
