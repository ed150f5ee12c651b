/*
 * Draws the showcase overlay into an offscreen bitmap. Each frame, erase clears the bitmap, and
 * drawShowcase fills it with the translucent background, strokes a ring around the target and cuts
 * a transparent disc inside the ring. drawToCanvas then copies the bitmap onto the view's canvas.
 * ShowcaseView calls these in that order from dispatchDraw, and the same fixed radius also sets
 * the touch area it lets through.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Dims the screen and cuts a clear circle, ringed with the showcase colour, around the target.
 */
class CircleShowcaseDrawer implements ShowcaseDrawer {

    private final float radius;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha 0xC0 is 192 of 255, so the background covers the screen with black at about
     * three-quarters opacity.
     */
    private int backgroundColour = Color.argb(0xC0, 0, 0, 0);

    CircleShowcaseDrawer(float radius) {
        this.radius = radius;
        // CLEAR turns the pixels it covers transparent in the bitmap, so the activity shows
        // through the circle.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius / 8);
        ringPaint.setColor(Color.WHITE);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(buffer);
        canvas.drawColor(backgroundColour);
        float r = radius * scaleMultiplier;
        canvas.drawCircle(x, y, r, ringPaint);
        // The ring's stroke is centred on r, so clearing up to r minus half the stroke width
        // removes everything inside the ring and keeps the whole ring. For example, r = 48 gives a
        // stroke of 6 and a clear radius of 45.
        canvas.drawCircle(x, y, r - ringPaint.getStrokeWidth() / 2, clearPaint);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer) {
        canvas.drawBitmap(bitmapBuffer, 0, 0, null);
    }

    @Override
    public void erase(Bitmap bitmapBuffer) {
        bitmapBuffer.eraseColor(Color.TRANSPARENT);
    }

    @Override
    public void setShowcaseColour(int color) {
        ringPaint.setColor(color);
    }

    @Override
    public void setBackgroundColour(int backroundColor) {
        backgroundColour = backroundColor;
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (radius * 2);
    }
}
