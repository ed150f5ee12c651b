/*
 * Decodes map tile bitmaps. It reads from the file system when the resource name contains the
 * external folder path, compared without regard to case, and from the app assets otherwise.
 */
package fr.zenberel.modules.photos.core.decoder;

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
	 * Shared by all instances. RGB_565 stores two bytes per pixel and drops alpha, which halves
	 * memory compared with ARGB_8888.
	 */
	private static final BitmapFactory.Options OPTIONS = new BitmapFactory.Options();
	private String externalFolder ;
	static {
		OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	
	public CustomDecoder(File externalFolder) {
		super();
		this.externalFolder = externalFolder.getAbsolutePath();
	}


	@Override
	public Bitmap decode(String resourceName, Context context) {
		Bitmap bitmap = null;
		
		Logger.trace(externalFolder);
		Logger.trace(resourceName);
		if (resourceName.toLowerCase().contains(externalFolder.toLowerCase())) {
			Logger.trace("if");
			// Decoding failures, including running out of memory, are logged and leave the result
			// null instead of propagating.
			try {
				bitmap = BitmapFactory.decodeFile(resourceName, OPTIONS);
			} catch (Exception e) {
				Logger.warn("Can't decode tile %s", e, resourceName);
			} catch (OutOfMemoryError o) {
				Logger.warn("OutOfMemory while decoding tile %s", o, resourceName);
			}
		} else {
			Logger.trace("else");
			bitmap = BITMAP_DECODER_ASSETS.decode(resourceName, context);
		}
		
		return bitmap;
		}

}
