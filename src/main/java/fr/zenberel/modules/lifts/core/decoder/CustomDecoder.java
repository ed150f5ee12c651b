/*
 * Decodes map tile bitmaps for a tile view: a name that contains the external folder path is read
 * from the file system with RGB_565 decoding, and any other name is handed to the library's asset
 * decoder. The folder path is fixed at construction, while the asset decoder and the decode
 * options are shared statics, so every instance uses the same ones.
 */
package fr.zenberel.modules.lifts.core.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalralio.tileview.graphics.BitmapDecoder;
import com.jalralio.tileview.graphics.BitmapDecoderAssets;

import fr.zenberel.modules.common.utils.Logger;

import java.io.File;

public class CustomDecoder implements BitmapDecoder {
    private static final BitmapDecoderAssets BITMAP_DECODER_ASSETS = new BitmapDecoderAssets();
    /**
     * RGB_565 stores two bytes per pixel instead of the four of the default ARGB_8888, which
     * halves tile memory but drops the alpha channel.
     */
    private static final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();
    static {
        OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
    }
    private String externalFolder;

    public CustomDecoder(File externalFolder) {
        this.externalFolder = externalFolder.getAbsolutePath();
    }

    @Override
    public Bitmap decode(String fileName, Context context) {
        Logger.trace(externalFolder);
        Logger.trace(fileName);
        Bitmap bitmap = null;
        // The test is a case-insensitive substring match. With folder /sdcard/tiles, the name
        // /SDCard/Tiles/3/1_2.png takes the file branch, while 3/1_2.png goes to assets.
        if(fileName.toLowerCase().contains(externalFolder.toLowerCase())) {
            Logger.trace("if");
            // Decode failures, including running out of memory, are logged and leave bitmap null,
            // so the caller receives null for that tile instead of an exception.
            try {
                bitmap = BitmapFactory.decodeFile(fileName, OPTIONS);
            } catch (Exception e) {
                Logger.warn("Can't decode tile %s", e, fileName);
            } catch (OutOfMemoryError o) {
                Logger.warn("OutOfMemory while decoding tile %s", o, fileName);
            }
        } else {
            Logger.trace("else");
            bitmap = BITMAP_DECODER_ASSETS.decode(fileName, context);
        }
        return bitmap;
    }
}
