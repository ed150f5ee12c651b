/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): an easing that starts fast and slows
 * down (fifth power).
 */
package com.db.chart.view.animation.easing.quint;

import android.animation.TimeInterpolator;

public class QuintEaseOut implements TimeInterpolator {

    @Override
    public float getInterpolation(float t) {
        return 1 - (float) Math.pow(1 - t, 5);
    }
}
