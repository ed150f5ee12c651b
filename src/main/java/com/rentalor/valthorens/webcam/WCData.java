package com.rentalor.valthorens.webcam;

/**
 * Data for an entry of the webcam list: title, description and image url.
 */
public class WCData {

	public String title = null;
	public String description = null;
	public String imageURL = null;

	/**
	 * Fields start as empty strings, so setText never gets null from a fresh entry.
	 */
	public WCData() {
		title = "";
		description = "";
		imageURL = "";
	}

}
