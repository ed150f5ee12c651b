/*
 * Feeds every touch to a GestureDetector before the ViewFlipper sees it. A fling that is more
 * horizontal than vertical flips one view, in the direction the finger moved between the gesture's
 * first and last events.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper the user can also flip by swiping: left for the next view, right for the previous
 * one. The automatic flipping goes on after a swipe.
 */
public class CustomViewFlipper extends ViewFlipper {

    private final GestureDetector gestureDetector;

    public CustomViewFlipper(Context context) {
        this(context, null);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // No flip without a start event, with fewer than two children, or for a mostly
                // vertical fling. For example, velocityX -1200 and velocityY 300 passes, and since
                // the finger ended left of where it began, showNext runs.
                if (e1 == null || getChildCount() < 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                if (e2.getX() < e1.getX()) {
                    showNext();
                } else {
                    showPrevious();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass only gets events the detector did not consume.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
