/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart; Maven Central serves only 2.x and
 * 3.x, whose API differs): a chart of the sets it is given, with axes and labels, that shows them in
 * an animation. Each entry has a slot of equal width across the chart; values go from 0 at the bottom
 * to the axis maximum at the top.
 */
package com.db.chart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.db.chart.model.ChartSet;
import com.db.chart.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartView extends View {

    private static final long DURATION = 1000;

    protected final List<ChartSet> data = new ArrayList<>();
    /** The area the sets are drawn in, set before drawData. */
    protected final RectF plot = new RectF();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private XController.LabelPosition xLabels = XController.LabelPosition.OUTSIDE;
    private YController.LabelPosition yLabels = YController.LabelPosition.OUTSIDE;
    private boolean xAxis = true, yAxis = true;
    private int maxAxisValue, axisStep = 1, borderSpacing;
    private Animation animation;
    private ValueAnimator animator;
    private float fraction = 1, maxValue;

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        axisPaint.setColor(0xFF757575);
        axisPaint.setStrokeWidth(density);
        labelPaint.setColor(0xFF757575);
        labelPaint.setTextSize(12 * density);
    }

    public void addData(ChartSet set) {
        data.add(set);
        invalidate();
    }

    /** Removes the sets and the axis maximum. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        data.clear();
        maxAxisValue = 0;
        axisStep = 1;
        fraction = 1;
        invalidate();
    }

    /** This chart shows no tooltips (nothing sets one), so there are none to take away. */
    public void dismissAllTooltips() {
    }

    public ChartView setXLabels(XController.LabelPosition position) {
        xLabels = position;
        invalidate();
        return this;
    }

    public ChartView setYLabels(YController.LabelPosition position) {
        yLabels = position;
        invalidate();
        return this;
    }

    public ChartView setXAxis(boolean show) {
        xAxis = show;
        invalidate();
        return this;
    }

    public ChartView setYAxis(boolean show) {
        yAxis = show;
        invalidate();
        return this;
    }

    /** The value at the top of the chart (else the largest value), and the step of the y labels. */
    public ChartView setMaxAxisValue(int max, int step) {
        maxAxisValue = max;
        axisStep = Math.max(1, step);
        invalidate();
        return this;
    }

    /** The space left and right of the entries, in pixels. */
    public ChartView setBorderSpacing(int spacing) {
        borderSpacing = spacing;
        invalidate();
        return this;
    }

    /** Shows the sets in this animation. */
    public void animate(Animation anim) {
        animation = anim;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1).setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                fraction = a.getAnimatedFraction();
                invalidate();
            }
        });
        fraction = 0;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        maxValue = maxAxisValue;
        for (ChartSet set : data) {
            for (int i = 0; maxAxisValue <= 0 && i < set.size(); i++) {
                maxValue = Math.max(maxValue, set.getEntry(i).getValue());
            }
        }
        maxValue = Math.max(1, maxValue);
        float text = labelPaint.getTextSize();
        plot.set(getPaddingLeft() + (yLabels == YController.LabelPosition.NONE ? 0 : labelPaint.measureText(String.valueOf((int) maxValue)) + text / 2),
                getPaddingTop() + (yLabels == YController.LabelPosition.NONE ? 0 : text / 2),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - (xLabels == XController.LabelPosition.NONE ? 0 : text * 1.5f));
        if (xAxis) {
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, axisPaint);
        }
        if (yAxis) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, axisPaint);
        }
        if (yLabels != YController.LabelPosition.NONE) {
            // at most six labels, on multiples of the step
            int step = axisStep * Math.max(1, ((int) maxValue / axisStep + 4) / 5);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            for (int value = 0; value <= maxValue; value += step) {
                canvas.drawText(String.valueOf(value), plot.left - text / 4, plot.bottom - value / maxValue * plot.height() + text / 3, labelPaint);
            }
        }
        if (xLabels != XController.LabelPosition.NONE && !data.isEmpty()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            ChartSet first = data.get(0);
            for (int i = 0; i < first.size(); i++) {
                canvas.drawText(first.getEntry(i).getLabel(), x(i), plot.bottom + text * 1.25f, labelPaint);
            }
        }
        drawData(canvas);
    }

    /** Draws the sets in the plot area. */
    protected abstract void drawData(Canvas canvas);

    /** Entries of the longest set: the number of slots. */
    protected int slots() {
        int count = 0;
        for (ChartSet set : data) {
            count = Math.max(count, set.size());
        }
        return Math.max(1, count);
    }

    protected float slotWidth() {
        return (plot.width() - 2 * borderSpacing) / slots();
    }

    /** The centre of an entry's slot. */
    protected float x(int index) {
        return plot.left + borderSpacing + slotWidth() * (index + 0.5f);
    }

    /** The height of an entry at this point of the animation. */
    protected float y(ChartSet set, int index) {
        float progress = animation == null ? 1 : animation.progress(index, set.size(), fraction);
        return plot.bottom - set.getEntry(index).getValue() / maxValue * plot.height() * progress;
    }

    /** The sets' opacity at this point of the animation, 0 to 255. */
    protected int alpha() {
        return (int) (255 * (animation == null ? 1 : animation.opacity(fraction)));
    }
}
