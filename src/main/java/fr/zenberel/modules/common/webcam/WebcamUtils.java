/*
 * Turns a webcam item into an image address and hands it to a listener. getDefinition branches on
 * the item's type: XML reports failure, and TEXT reads an image id over the network on a
 * background thread. Every other type picks a link at once through the getUrl fallback chain.
 */
package fr.zenberel.modules.common.webcam;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class WebcamUtils {

	public interface WebcamImgListener {
		void onUrlFound(String url);

		void onUrlFailed();
	}

	public static void getDefinition(final WebcamItem w, final boolean thumbnail, final  WebcamImgListener listener) {
		// A null item only logs, and the listener gets no callback.
		if (w == null) {
			Logger.warn("Webcam item was null");
		} else {
			switch (WebcamType.getTypeFromString(w.getType())) {
			case XML:
				listener.onUrlFailed();
				break;
			case TEXT:
				getText(w, listener);
				break;
			default:
				if(listener != null) {
					// The chosen address is null when every link is empty, and it is still passed
					// to onUrlFound.
					String url = getUrl(w,thumbnail);
					listener.onUrlFound(url);
				}
				break;
			}
		}
	}

	public static String getUrl(WebcamItem w,boolean thumbnail){
		return w == null ? null : 
			getUrl(w.getThumbnailLink(), w.getLowDefLink(), w.getNormalDefLink(), w.getHighDefLink(), thumbnail);
	}

	/**
	 * For example, thumbnail true with an empty thumbnail link and low "a" returns "a". Thumbnail
	 * false with an empty high link and normal "b" returns "b". All empty returns null.
	 */
	public static String getUrl(String thumbnailUrl, String lowUrl, String normalUrl, String highUrl, boolean thumbnail) {

		if (thumbnail) { //By default we take the lowest image
			if (StringUtils.hasLength(thumbnailUrl)) {
				return thumbnailUrl;
			} else if (StringUtils.hasLength(lowUrl)) {
				return lowUrl;
			} else if (StringUtils.hasLength(normalUrl)) {
				return normalUrl;
			} else if (StringUtils.hasLength(highUrl)) {
				return highUrl;
			}
		} else { //otherwise, we take the highest image
			if (StringUtils.hasLength(highUrl)) {
				return highUrl;
			} else if(StringUtils.hasLength(normalUrl)) {
				return normalUrl;
			} else if (StringUtils.hasLength(lowUrl)) {
				return lowUrl;
			} else if (StringUtils.hasLength(thumbnailUrl)) {
				return thumbnailUrl;
			}
		}
		return null;
	}

	private static void getText(final WebcamItem item,
			final WebcamImgListener listener) {
		// The network read stays off the UI thread, so both listener callbacks arrive on this
		// background thread, and callers must switch threads before touching views.
		ThreadUtils.executeOnBackground(new Runnable() {

			@Override
			public void run() {
				try {
					String url = getUrl(item, false);
					// The URL returns an image id as text; it replaces "last" with ".jpg" added,
					// so ".../last" with id 42 becomes ".../42.jpg", and ".../last?time=1" ".../42.jpg?time=1".
					String imgId = IOUtils
							.toString(new URL(url)).trim();

					// String.replace swaps every occurrence of "last" in the address.
					listener.onUrlFound(url.replace("last", imgId.trim() + ".jpg"));
				} catch (IOException e) {
					Logger.error("Couldn't retrieve Webcam url", e);
					listener.onUrlFailed();
				}
			}
		});
	}
}
