/*
 * Streams the address from the intent at once and gives the player the platform media controller
 * plus four buttons. Play, pause and rewind act on the current stream. Stop ends playback and
 * loads the same address again, so play works afterwards. Leaving the screen pauses the video.
 */
package com.rentalor.valthorens.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.rentalor.valthorens.R;
import com.rentalor.valthorens.utils.RentalorActivity;

/**
 * Plays a video that is not on YouTube: VideoController hands it the stream address in the extra
 * com.rentalor.valthorens.videourl, and it streams it in the player layout of VideoViewDemo.
 */
public class SkpMediaPlayer extends RentalorActivity {

	private VideoView videoView;
	public String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vvdemo);

		initHomeButton(R.id.homebuttonmovid);
		initSecoursButton(R.id.callbuttonmovid);
		skpCheckActivityReturn = true;

		url = getIntent().getStringExtra("com.rentalor.valthorens.videourl");
		videoView = (VideoView) findViewById(R.id.surface_view);
		videoView.setMediaController(new MediaController(this));

		findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				videoView.start();
			}
		});
		findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				videoView.pause();
			}
		});
		findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// seekTo(0) rewinds without pausing, so a playing video restarts from the
				// beginning.
				videoView.seekTo(0);
			}
		});
		findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				videoView.stopPlayback();
				// stopPlayback releases the stream: it is set again for the next play.
				videoView.setVideoURI(Uri.parse(url));
			}
		});

		// With no address in the intent, no stream is set and nothing starts.
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.requestFocus();
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position is kept, and nothing resumes playback on return, so the user presses play
		// again.
		videoView.pause();
	}
}
