/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): an easing that overshoots and
 * settles like a spring.
 */
package com.db.chart.view.animation.easing.elastic;

import android.animation.TimeInterpolator;

public class ElasticEaseOut implements TimeInterpolator {

    private static final float PERIOD = 0.3f;

    @Override
    public float getInterpolation(float t) {
        if (t <= 0 || t >= 1) {
            return t <= 0 ? 0 : 1;
        }
        return (float) (Math.pow(2, -10 * t) * Math.sin((t - PERIOD / 4) * 2 * Math.PI / PERIOD) + 1);
    }
}
