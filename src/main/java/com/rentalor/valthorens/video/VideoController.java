package com.rentalor.valthorens.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.rentalor.valthorens.utils.WebAccessMedia;

import java.util.List;

/**
 * Static helper that remembers the most recently chosen video in a shared field, so each play call
 * overwrites it before use.
 */
public class VideoController {

	private static VideoData videoData = null;

	/**
	 * Basic video loader entry point. Pick info from the video list then load
	 */
	public static void playFromIndex(final int pos, final Activity parent) {
		// Only a lower bound is checked; a position at or past the list size still reaches get and
		// throws.
		if (pos >= 0 && !WebAccessMedia.vids.isEmpty()) {
			videoData = WebAccessMedia.vids.get(pos);
			playVideo(parent);
		}
	}

	/**
	 * Basic video loader entry point. Fetch info by id then load
	 */
	public static void playFromId(final int id, final Activity parent) {
		if (id >= 0) {
			videoData = new VideoData();
			// The entry is filled by the fetch call before playVideo reads its type and url.
			WebAccessMedia.fetchVideosById(id, videoData);
			playVideo(parent);
		}
	}

	/**
	 * Check the type of video link to use then play it
	 */
	private static void playVideo(final Activity parent) {
		// Type "1" means a YouTube link and "0" a direct stream; any other value, including null,
		// plays nothing.
		if ("1".equals(videoData.type)) {
			playYoutube(parent);
		}
		if ("0".equals(videoData.type)) {
			playClassic(parent);
		}
	}

	/**
	 * Play the video as a Youtube link
	 */
	private static void playYoutube(final Activity parent) {
		// Each attempt builds an explicit intent and asks the package manager whether it resolves
		// before starting it.
		Intent videoClient = new Intent(Intent.ACTION_VIEW);
		videoClient.setData(Uri.parse(videoData.url));
		// try to force the youtube app's WatchActivity to play the video content.
		videoClient.setClassName("com.google.android.youtube",
				"com.google.android.youtube.WatchActivity");
		List<ResolveInfo> list = parent.getPackageManager()
				.queryIntentActivities(videoClient, PackageManager.MATCH_DEFAULT_ONLY);

		// An empty result means WatchActivity is not resolvable, so PlayerActivity is tried next.
		if (list.size() == 0) {
			// try to force the youtube app's PlayerActivity to play the
			// video content.
			videoClient = new Intent(Intent.ACTION_VIEW);
			videoClient.setData(Uri.parse(videoData.url));
			videoClient
					.setClassName("com.google.android.youtube",
							"com.google.android.youtube.PlayerActivity");
			list = parent.getPackageManager()
					.queryIntentActivities(videoClient, PackageManager.MATCH_DEFAULT_ONLY);
			// With neither YouTube activity available, an implicit view intent lets any app handle
			// the url.
			if (list.size() == 0) {
				// if all else fails, let any app able to view the url
				// play the video.
				parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(videoData.url)));
			} else {
				parent.startActivityForResult(videoClient, 1);
			}
		} else {
			parent.startActivityForResult(videoClient, 1);
		}
	}

	/**
	 * Play the video as a non Youtube link
	 */
	private static void playClassic(final Activity parent) {
		// The url is handed to SkpMediaPlayer under this extra key, which the player must read
		// with the same name.
		Intent intent = new Intent(parent, SkpMediaPlayer.class);
		intent.putExtra("com.rentalor.valthorens.videourl", videoData.url);
		parent.startActivity(intent);
	}

}
