/*
 * Holds a Paint and a Path, and draws a supplied path on a Canvas with that paint.
 */
package com.jalralio.tileview.paths;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawablePath {
    public Paint paint;

    public Path path;

    /**
     * Draws the path argument, not the path field, using whatever the paint field holds.
     */
    @SuppressLint("NewApi") 
    public void draw( Canvas canvas, Path path ) {
        canvas.drawPath( path, paint );
    }
}
