/*
 * Draws a notification badge: a filled circle, red when the count is positive and grey otherwise,
 * with a white label centred on it. The label text is derived from the count in setCount, which
 * also asks for a redraw. The icon size comes from the action bar height dimension and can be
 * changed through sizeRes or sizeDp. The intrinsic width and height both report that size. The
 * Paint is shared between the circle and the text, and its colour is reset before each part is
 * drawn.
 */
package fr.zenberel.modules.common.notification.ui.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import fr.zenberel.modules.common.R;

import java.util.Arrays;

public class NotificationDrawable extends Drawable {

    private final Paint paint = new Paint();

    private final Context context;
    // icon size in pixels
    private int size;

    /**
     * Receives the per-character widths of the label; their sum is used as the label width, so it
     * fits labels of up to two characters.
     */
    private final float[] bounds = new float[2];

    private Paint.FontMetricsInt fontMetrics;
    private long count = 0l;
    private String notificationCount = "0";

    public NotificationDrawable(Context context) {
        this.context = context;
        Resources res = context.getResources();

        // set icon default size
        this.size = res.getDimensionPixelSize(R.dimen.abc_action_bar_default_height);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.LEFT);
        this.paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, res.getDisplayMetrics()));
    }

    @Override
    public int getIntrinsicWidth() {
        return this.size;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.size;
    }

    /**
     * Set icon size from a dimension resource.
     */
    public NotificationDrawable sizeRes(int res) {
        this.size = context.getResources().getDimensionPixelSize(res);
        return this;
    }

    public NotificationDrawable sizeDp(int dp) {
        // The dp to pixel result is truncated to an int, so 20.5 px becomes 20.
        this.size = (int) convertDpToPx(dp);
        return this;
    }

    private Paint.FontMetricsInt getFontMetrics() {
        // Metrics are cached on first use; this holds because the text size is set only once, in
        // the constructor.
        if (fontMetrics == null) {
            fontMetrics = paint.getFontMetricsInt();
        }

        return fontMetrics;
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect r = getBounds();

        float width = r.right - r.left;
        float height = r.bottom - r.top;

        this.paint.setColor(count > 0 ? 0xffff0000 : 0xff999999);
        // The radius is half the bounds width, so the circle spans the full width of the drawable.
        canvas.drawCircle(r.centerX(), r.centerY(), width / 2f, this.paint);

        // calculate and draw the text in the middle
        this.paint.setColor(0xffffffff); // always white text
        // Clears both slots before measuring; otherwise the width of "+" from an earlier "9+"
        // would stay in the second slot and shift a one-digit label to the left.
        Arrays.fill(this.bounds, 0f);
        this.paint.getTextWidths(notificationCount, this.bounds);

        // For example, with width and height 48, a label "3" 8 px wide, ascent -11 and descent 3,
        // the text is drawn at x = (48-8)/2 = 20 and baseline y = (48+11-3)/2 = 28, which centres
        // the glyphs.
        canvas.drawText(notificationCount, (width - this.bounds[0] - this.bounds[1]) / 2, (height - getFontMetrics().ascent - getFontMetrics().descent) / 2, this.paint);
    }

    public void setCount(long count)
    {
        this.count = count;
        // Counts below 9 are shown as-is, and 9 or more become "9+", so 5 gives "5" while 9 and 12
        // both give "9+".
        this.notificationCount = count < 9 ? String.valueOf(count) : "9+";
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    private float convertDpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
