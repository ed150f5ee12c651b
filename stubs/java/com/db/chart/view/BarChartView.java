/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): a chart that draws each BarSet as
 * bars, the sets' bars of one entry side by side in the entry's slot.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.db.chart.model.BarSet;
import com.db.chart.model.ChartSet;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends ChartView {

    private static final int BAR_COLOR = 0xFF3F51B5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private int barSpacing, setSpacing, barBackgroundColor = 0xFFE0E0E0, roundCorners;
    private boolean barBackground;

    public BarChartView(Context context) {
        this(context, null);
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The space between the bars of two entries, in pixels (at most half a slot). */
    public void setBarSpacing(int spacing) {
        barSpacing = spacing;
        invalidate();
    }

    /** The space between the bars of two sets for one entry, in pixels. */
    public void setSetSpacing(int spacing) {
        setSpacing = spacing;
        invalidate();
    }

    /** Draws each bar's full height behind it in the background colour. */
    public void setBarBackground(boolean show) {
        barBackground = show;
        invalidate();
    }

    public void setBarBackgroundColor(int color) {
        barBackgroundColor = color;
        invalidate();
    }

    /** The radius of the bars' corners, in pixels. */
    public void setRoundCorners(int radius) {
        roundCorners = radius;
        invalidate();
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<ChartSet> sets = new ArrayList<>();
        for (ChartSet set : data) {
            if (set instanceof BarSet) {
                sets.add(set);
            }
        }
        if (sets.isEmpty()) {
            return;
        }
        float group = slotWidth() - Math.min(barSpacing, slotWidth() / 2);
        float inner = sets.size() > 1 ? Math.min(setSpacing, group / 2 / (sets.size() - 1)) : 0;
        float width = (group - inner * (sets.size() - 1)) / sets.size();
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < sets.size(); k++) {
            ChartSet set = sets.get(k);
            for (int i = 0; i < set.size(); i++) {
                float left = x(i) - group / 2 + k * (width + inner);
                if (barBackground) {
                    paint.setColor(barBackgroundColor);
                    bar.set(left, plot.top, left + width, plot.bottom);
                    canvas.drawRoundRect(bar, roundCorners, roundCorners, paint);
                }
                paint.setColor(BAR_COLOR);
                paint.setAlpha(alpha());
                bar.set(left, y(set, i), left + width, plot.bottom);
                canvas.drawRoundRect(bar, roundCorners, roundCorners, paint);
            }
        }
    }
}
