/*
 * Stand-in for BitmapDecoderAssets of the com.jalralio.tileview tile-map library: reads tiles from the
 * app's assets.
 */
package com.jalralio.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoderAssets implements BitmapDecoder {

    @Override
    public Bitmap decode(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
