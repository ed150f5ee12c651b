/*
 * Plays one video by loading a small HTML page, with an iframe pointing at the video URL, into a
 * JavaScript-enabled WebView. The video is found either by list index into WebAccessMedia.vids or
 * by id through WebAccessMedia.fetchVideosById. With neither extra, or with an empty list,
 * videoData stays null and nothing is loaded.
 */
package com.rentalor.valthorens.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;
import com.rentalor.valthorens.utils.WebAccessMedia;
import com.rentalor.valthorens.video.VideoData;

public class VideoView extends RentalorActivity {

	private WebView webView;
	private VideoData videoData=null; 
	private final String mimeType = "text/html";
	private final String encoding =null;
	private int extraId=-1; 

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_view);

		skpCheckActivityReturn=true;
		//Get intent
		extraId=getIntent().getIntExtra("com.rentalor.valthorens.indexvideo", -1);
		if (extraId!=-1)
		{
			if (WebAccessMedia.vids.isEmpty()==false)
			{
				videoData=WebAccessMedia.vids.get(extraId);
			}
		}
		else
		{
			extraId=getIntent().getIntExtra("com.rentalor.valthorens.indexvideoid", -1);
			if (extraId!=-1)
			{
				videoData=new VideoData();
				// The new VideoData is passed in to be filled; its url and description are read
				// from it when the page is built below.
				WebAccessMedia.fetchVideosById(extraId, videoData);
			}
		}
		
		webView = (WebView) findViewById(R.id.videoviewid);
		webView.getSettings().setJavaScriptEnabled(true);
		if (videoData!=null) webView.loadData(getHtmlData(videoData.url, videoData.description), mimeType, encoding);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops any page load still in progress when the screen leaves the foreground.
		webView.stopLoading();
	}
	
	/**
	 * bodyHTML, the video URL, becomes the src of a centred 150x150 iframe on a black background,
	 * returned as one HTML string for loadData.
	 */
	private String getHtmlData(String bodyHTML, String description) {
		StringBuffer sb=new StringBuffer();
		
		if (bodyHTML.contains(".youtube."))
		{
			bodyHTML.replace("/v/", "/watch?v=");
			bodyHTML.replace("www.youtube.com", "m.youtube.com");
		}
		Log.d("Video", bodyHTML);
		
		sb.append("<html><head><meta name=\"viewport\" content=\"initiak-scale=1.0, user-scalable=no\"/></head>");
		sb.append("<body style=\"background:#000000; margin-top:0px; margin-left:0px; color=#ffffff\">");
		sb.append("<div style=\"text-align: center\">");
		sb.append("<iframe type=\"text/html\" width=\"150\" height=\"150\" src=\""+bodyHTML+"\"></iframe>");
		sb.append("</div></body></html>");
		return sb.toString();
	}

}
