/*
 * Maps a DataModel to what the caller should open next: an Intent, a fragment builder or null, so
 * callers must check the runtime type. The model's type string is matched to a DynamicType key.
 * Each case returns its own target once its arguments are usable; otherwise it drops to a shared
 * fallback that opens the "url" argument in a web view.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.article.PDFActivity_;
import fr.zenberel.modules.common.article.core.ArticleFactory;
import fr.zenberel.modules.common.pojo.DataModel;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.webcam.WebcamDetailActivity_;
import fr.zenberel.modules.common.webcam.WebcamImageFragment_;
import fr.zenberel.modules.common.webcam.WebcamUtils;
import fr.zenberel.modules.common.xmlparser.ParserUtils;
import fr.zenberel.modules.common.youtube.VideoYoutubeActivity_;
import fr.zenberel.modules.common.youtube.YoutubeUtils;

import java.util.Map;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class DataRedirector {

	@RootContext
	Context context;


	/**
	 * Get a class instance to determine intent target
	 */
	public Object redirect(DataModel dataModel) {
		
		Object intentObj = null;

		if (dataModel == null) {
			intentObj = null;
		}
		else {

			String typeValue = dataModel.getType();
			DynamicType type = EnumUtils.fromKey(DynamicType.values(), typeValue);

			if (type == null) {
				intentObj = null;
			}
			else {

				Map<String, String> args = dataModel.getArgs();
				Long dataId = ParserUtils.parseLong(args.get("id"));

				switch (type) {
				case ARTICLE:
					// Articles return at once, whatever the id or subtype resolves to.
					return ArticleFactory.getActivity(context, ArticleFactory.getArticleType(dataModel.getSubType()), dataId);

				case VIDEO:
					String url = args.get("url");

					if(StringUtils.hasLength(url)) {
						
						//Youtube video?
						if(DynamicType.VIDEO_YOUTUBE.getType().equals(dataModel.getSubType())) {
							// If no id can be extracted from a YouTube URL, the same URL opens in
							// a web view instead.
							String videoId = YoutubeUtils.extractYoutubeIdFromUrl(url);
							if (StringUtils.hasLength(videoId)) {
								return VideoYoutubeActivity_.intent(context).videoId(videoId).get();
							}
						}
						
						//Other type of video
						return WebViewFragment_.builder().url(url);
					}
					break;

				case NETWORK:
					url = args.get("url");
					if (StringUtils.hasLength(url)) {
						// The suffix check is case-sensitive, so a URL ending in ".PDF" goes to
						// the web view.
						if(url.endsWith(".pdf")) {
							return PDFActivity_.intent(context).pdfUrl(url).get();
						}
						else {
							return WebViewFragment_.builder().url(url);
						}
					}
					break;

				case THIRD_PARTY_APPLICATION:
					String appUid = args.get("uid");
					if(StringUtils.hasLength(appUid)) {
						try {
							return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUid));
						}
						catch (Exception e) {
							return new Intent(Intent.ACTION_VIEW, Uri.parse(args.get("uid")));
						}
					}
					break;

				case WEBCAM:
					url = WebcamUtils.getUrl(args.get("url"), null, args.get("urlNormal"), args.get("urlHigh"), false);
					if(StringUtils.hasLength(url)) {
						// Image-file URLs get a fragment builder and anything else gets the webcam
						// detail activity; both carry the parsed id.
						return (url.endsWith(".jpg") || url.endsWith(".jpeg")) ?
								WebcamImageFragment_.builder().webcamId(dataId).url(url) :
								WebcamDetailActivity_.intent(context).webcamId(dataId).url(url).get();
					}
					break;
					
				default:
					//Do nothing
					 break;
				}
				
				// Reached by every case that breaks and by default. VIDEO and NETWORK only break
				// when "url" is empty, so they end with null here. WEBCAM with no derived URL, or
				// a third-party app without a uid, can still open a non-empty "url" here.
				String url = args.get("url");
				intentObj = StringUtils.hasLength(url) ? WebViewFragment_.builder().url(url) : null;
			}
		}

		return intentObj;
	}
}
