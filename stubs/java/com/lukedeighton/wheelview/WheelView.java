/*
 * Stand-in for WheelView of the WheelView library (com.lukedeighton.wheelview, not on Maven Central):
 * draws its adapter's drawables round a wheel. The item at the top is the selected one; a drag turns
 * the wheel and, on release, it settles on the nearest item; a tap on an item clicks it and turns it
 * to the top.
 */
package com.lukedeighton.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lukedeighton.wheelview.adapter.WheelAdapter;

public class WheelView extends View {

    public interface OnWheelItemSelectListener {
        void onWheelItemSelected(WheelView parent, Drawable itemDrawable, int position);
    }

    public interface OnWheelItemClickListener {
        void onWheelItemClick(WheelView parent, int position, boolean isSelected);
    }

    private final int touchSlop;
    private WheelAdapter adapter;
    private OnWheelItemSelectListener selectListener;
    private OnWheelItemClickListener clickListener;
    /** Turn of the wheel in degrees: item 0 stands this far clockwise from the top. */
    private float turn;
    private int selected;
    private float downX, downY, lastAngle;
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        // The wheel attributes in attrs are not read in this stub, while the WheelView library
        // takes settings such as wheel and item radius from them.
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A new adapter with as many items keeps the wheel where it is; else the first item is selected. */
    public void setAdapter(WheelAdapter wheelAdapter) {
        if (adapter == null || wheelAdapter == null || adapter.getCount() != wheelAdapter.getCount()) {
            turn = 0;
            selected = 0;
        }
        adapter = wheelAdapter;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectListener listener) {
        selectListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        for (int i = 0; i < count; i++) {
            Drawable drawable = adapter.getDrawable(i);
            if (drawable != null) {
                float[] c = itemCentre(i);
                int r = (int) itemRadius();
                drawable.setBounds((int) c[0] - r, (int) c[1] - r, (int) c[0] + r, (int) c[1] + r);
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float angle = touchAngle(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastAngle = angle;
                dragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragged = true;
                    // the shorter way round between the last angle and this one
                    turn += ((angle - lastAngle) % 360 + 540) % 360 - 180;
                    lastAngle = angle;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    select(Math.round(-turn / step()));
                } else {
                    click(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void click(float x, float y) {
        for (int i = 0; i < count(); i++) {
            float[] c = itemCentre(i);
            if (Math.hypot(x - c[0], y - c[1]) <= itemRadius()) {
                boolean wasSelected = i == selected;
                if (clickListener != null) {
                    clickListener.onWheelItemClick(this, i, wasSelected);
                }
                if (!wasSelected) {
                    select(i);
                }
                return;
            }
        }
    }

    /** Turns the item to the top and tells the listener if the selection changed. */
    private void select(int position) {
        int count = count();
        position = ((position % count) + count) % count;
        turn = -position * step();
        invalidate();
        if (position != selected) {
            selected = position;
            if (selectListener != null) {
                selectListener.onWheelItemSelected(this, adapter.getDrawable(position), position);
            }
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private float step() {
        return 360f / count();
    }

    private float wheelRadius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    /** Items as large as they can be without overlapping, at most a quarter of the wheel. */
    private float itemRadius() {
        float r = wheelRadius();
        return count() == 1 ? r / 4 : Math.min(r / 4, (float) (r * Math.sin(Math.PI / count()) / 1.5));
    }

    private float[] itemCentre(int position) {
        double a = Math.toRadians(-90 + turn + position * step());
        float orbit = wheelRadius() - itemRadius();
        return new float[] { centreX() + (float) (orbit * Math.cos(a)), centreY() + (float) (orbit * Math.sin(a)) };
    }

    private float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centreY(), x - centreX()));
    }

    private float centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centreY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }
}
