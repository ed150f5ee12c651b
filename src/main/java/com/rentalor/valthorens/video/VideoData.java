package com.rentalor.valthorens.video;

/**
 * Data for an entry of the videos list: the video ID, title, description,
 * url to reach it, link type and comments.
 */
public class VideoData {

	/**
	 * All fields start null, so readers must handle a missing value.
	 */
	public String id;
	public String title;
	public String description;
	public String url;
	public String type;
	public String comments;

	public VideoData() {
		id = null;
		title = null;
		description = null;
		url = null;
		type = null;
		comments = null;
	}

}
