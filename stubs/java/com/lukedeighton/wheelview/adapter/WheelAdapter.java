/*
 * Stand-in for WheelAdapter of the WheelView library (com.lukedeighton.wheelview, not on Maven
 * Central): the items a WheelView shows.
 */
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {

    Drawable getDrawable(int position);

    int getCount();

    Object getItem(int position);
}
