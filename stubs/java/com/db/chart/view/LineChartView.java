/*
 * Stand-in for the williamchart 1.x chart library (com.db.chart): a chart that draws each LineSet as
 * a line through its points, with dots if the set asks for them.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.db.chart.model.ChartSet;
import com.db.chart.model.LineSet;

public class LineChartView extends ChartView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ChartSet chartSet : data) {
            if (!(chartSet instanceof LineSet) || chartSet.size() == 0) {
                continue;
            }
            LineSet set = (LineSet) chartSet;
            path.reset();
            for (int i = 0; i < set.size(); i++) {
                if (i == 0) {
                    path.moveTo(x(i), y(set, i));
                } else if (set.isSmooth()) {
                    float middle = (x(i - 1) + x(i)) / 2;
                    path.cubicTo(middle, y(set, i - 1), middle, y(set, i), x(i), y(set, i));
                } else {
                    path.lineTo(x(i), y(set, i));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getLineColor());
            paint.setAlpha(alpha() * (set.getLineColor() >>> 24) / 255);
            paint.setStrokeWidth(set.getLineThickness());
            paint.setPathEffect(set.isDashed() ? new DashPathEffect(new float[] { 3 * set.getLineThickness(), 3 * set.getLineThickness() }, 0) : null);
            canvas.drawPath(path, paint);
            paint.setPathEffect(null);
            if (set.hasDots()) {
                for (int i = 0; i < set.size(); i++) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getDotsColor());
                    paint.setAlpha(alpha() * (set.getDotsColor() >>> 24) / 255);
                    canvas.drawCircle(x(i), y(set, i), set.getDotsRadius(), paint);
                    if (set.getDotsStrokeThickness() > 0) {
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(set.getDotsStrokeThickness());
                        paint.setColor(set.getDotsStrokeColor());
                        paint.setAlpha(alpha() * (set.getDotsStrokeColor() >>> 24) / 255);
                        canvas.drawCircle(x(i), y(set, i), set.getDotsRadius(), paint);
                    }
                }
            }
        }
    }
}
