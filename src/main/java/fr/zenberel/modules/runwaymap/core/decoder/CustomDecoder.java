/*
 * Decodes map tiles. Any file name that contains the external folder path is read from disk as an
 * RGB_565 bitmap, and every other name goes to the asset decoder. A disk decode that throws an
 * exception or runs out of memory is logged and returns null instead of propagating.
 */
package fr.zenberel.modules.runwaymap.core.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralio.tileview.graphics.BitmapDecoder;
import com.jalralio.tileview.graphics.BitmapDecoderAssets;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;

public class CustomDecoder implements BitmapDecoder {

    private static final BitmapDecoderAssets BITMAP_DECODER_ASSETS = new BitmapDecoderAssets();
    private static final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();

    static {
        // RGB_565 stores two bytes per pixel instead of four, which halves tile memory but drops
        // alpha.
        OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    private String externalFolder;

    public CustomDecoder(File externalFolder) {
        super();
        // Stored as an absolute path so it can be matched against the tile file names given to
        // decode.
        this.externalFolder = externalFolder.getAbsolutePath();
    }

    @Override
    public Bitmap decode(String pFileName, Context pContext) {
        // Stays null if decoding fails; the test below is a case-insensitive substring match
        // anywhere in the name, so /sdcard/Tiles/1.png matches the folder /sdcard/tiles.
        Bitmap bitmap = null;
        // if this is an external file, decode it directly from disk
        if (pFileName.toLowerCase().contains(externalFolder.toLowerCase())) {
            try {
                bitmap = BitmapFactory.decodeFile(pFileName, OPTIONS);
            } catch (Exception e) {
                Logger.warn("Can't decode tile %s", e, pFileName);
            } catch (OutOfMemoryError o) {
                Logger.warn("OutOfMemory while decoding tile %s", o, pFileName);
            }
        }
        // otherwise, allow the asset decoder to deal with it
        else {
            // Uses one static asset decoder shared by every instance of this class.
            bitmap = BITMAP_DECODER_ASSETS.decode(pFileName, pContext);
        }
        return bitmap;
    }
}
