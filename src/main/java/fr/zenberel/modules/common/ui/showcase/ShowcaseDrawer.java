/*
 * Declares drawing a scaled showcase at a point into a bitmap buffer, copying or erasing that
 * buffer, setting colours, and reporting the blocked radius and showcase size.
 */
package fr.zenberel.modules.common.ui.showcase;

import android.graphics.Bitmap;
import android.graphics.Canvas;

interface ShowcaseDrawer {
    void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier);

    void drawToCanvas(Canvas canvas, Bitmap bitmapBuffer);

    void erase(Bitmap bitmapBuffer);

    void setShowcaseColour(int color);

    void setBackgroundColour(int backroundColor);

    public float getBlockedRadius();

    public int getShowcaseWidth();

    public int getShowcaseHeight();

}
