/*
 * Stand-in for BitmapDecoder of the com.jalralio.tileview tile-map library: turns a tile's file name
 * into a bitmap.
 */
package com.jalralio.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

public interface BitmapDecoder {

    /** The bitmap of this file, or null if it can't be read. */
    Bitmap decode(String fileName, Context context);
}
