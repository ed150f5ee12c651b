/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): how a chart shows its sets, their
 * values rising from the axis in the easing's curve.
 */
package com.db.chart.view.animation;

import android.animation.TimeInterpolator;

public class Animation {

    private float overlap = 1;
    private TimeInterpolator easing;
    private int alpha;

    /** 1: all entries rise together; 0: one after the other; between: each starts before the last ends. */
    public Animation setOverlap(float overlap) {
        this.overlap = Math.max(0, Math.min(1, overlap));
        return this;
    }

    public Animation setEasing(TimeInterpolator easing) {
        this.easing = easing;
        return this;
    }

    /** The sets also fade in, this many times faster than they rise (0: no fade). */
    public Animation setAlpha(int speed) {
        alpha = speed;
        return this;
    }

    /** How far an entry (index of count) has risen, 0 to 1 (more while overshooting), at this point of the animation. */
    public float progress(int index, int count, float fraction) {
        float length = 1f / (1 + (count - 1) * (1 - overlap));
        float t = Math.max(0, Math.min(1, (fraction - index * (1 - overlap) * length) / length));
        return easing == null ? t : easing.getInterpolation(t);
    }

    /** The opacity of the sets, 0 to 1, at this point of the animation. */
    public float opacity(float fraction) {
        return alpha > 0 ? Math.min(1, fraction * alpha) : 1;
    }
}
