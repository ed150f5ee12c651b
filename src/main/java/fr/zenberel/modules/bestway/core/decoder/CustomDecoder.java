/*
 * Decodes map tile bitmaps either from a folder on external storage or from the app's assets.
 * decode checks whether the requested path contains the external folder's path, ignoring case. If
 * it does, the file is decoded directly with shared RGB_565 options; otherwise the call goes to
 * the tileview asset decoder. A decoding failure on the file path, including running out of
 * memory, is logged and returns null.
 */
package fr.zenberel.modules.bestway.core.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralio.tileview.graphics.BitmapDecoder;
import com.jalralio.tileview.graphics.BitmapDecoderAssets;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;

public class CustomDecoder
        implements BitmapDecoder {

    private static final BitmapDecoderAssets BITMAP_DECODER_ASSETS;
    private static final BitmapFactory.Options  OPTIONS;

    static {
        BITMAP_DECODER_ASSETS = new BitmapDecoderAssets();
        OPTIONS = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving tile memory at the
        // cost of any alpha channel.
        OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    private String externalFolder;

    public CustomDecoder(final File externalFolder) {
        // Only the absolute path is kept; it is the string decode matches against.
        this.externalFolder = externalFolder.getAbsolutePath();
    }

    /* (non-Javadoc)
     * @see com.jalralio.tileview.graphics.BitmapDecoder#decode(java.lang.String, android.content.Context)
     */
    @Override
    public Bitmap decode(String fileName, Context context) {
        Bitmap result = null;
        // The match looks anywhere in the path, not only at its start: with folder
        // "/sdcard/Tiles", "/SDCARD/tiles/3_4.png" matches after both are lowercased.
        if (fileName.toLowerCase().contains(externalFolder.toLowerCase())) {
            try {
                result = BitmapFactory.decodeFile(fileName, OPTIONS);
            } catch (Exception e) {
                Logger.warn("Can't decode tile %s", e,
                        fileName);
            } catch (OutOfMemoryError e) {
                Logger.warn("OutOfMemory while decoding tile %s", e,
                        fileName);
            }
        } else {
            result = BITMAP_DECODER_ASSETS.decode(fileName, context);
        }
        return result;
    }
}
