/*
 * Shows a progress dialog, downloads the video at target into a temporary file on a background
 * thread, then plays that file in a VideoView. DownloadVideo calls getDataSource, which sets temp
 * and tempPath, and its handler calls playMovie back on the main thread. The play, pause, reset
 * and stop buttons all drive the same VideoView. current records which path is loaded, so a later
 * play press can resume instead of reloading. onDestroy deletes the temporary file.
 */
package com.rentalor.valthorens;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.rentalor.valthorens.activity.Secours;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a video into a temporary file and plays it in a VideoView.
 */
public class VideoViewDemo extends Activity {

    private VideoView mVideoView;
    private EditText mPath;
    private ImageButton mPlay;
    private ImageButton mPause;
    private ImageButton mReset;
    private ImageButton mStop;
    
    /**
     * Set to target by DownloadVideo.run, cleared by the stop button, and compared with target in
     * playVideo to choose between resuming and reloading.
     */
    private String current;
    private static final String TAG = "VideoViewDemo";
    
	private String target = null;
	/**
	 * Stays null until a network download creates the file; onDestroy deletes it only when set.
	 */
	private File temp = null;
	
    @Override
	public void onDestroy() 
	{
		super.onDestroy();
		if (temp != null)
			temp.delete();
	}

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.vvdemo);

        mVideoView = (VideoView) findViewById(R.id.surface_view);
        
		this.target=this.getIntent().getStringExtra ("com.rentalor.valthorens.videoname");
		this.target="http://media.example/iphone/video/VIDEOS/Afrique.mp4";
		
		Button hButton=(Button)findViewById(R.id.homebuttonmovid);
		hButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Pressing fades the button to half opacity over 100 ms, and setFillAfter keeps it
				// faded; moving or releasing animates it back to full. Returning true consumes
				// every event, so the button never receives a click.
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					AlphaAnimation anim=new AlphaAnimation (1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_MOVE)
				{
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					// Result code 1 is the code AddFriend.onActivityResult answers by finishing
					// with the same code, so a chain of such screens closes together.
					setResult(1);
					finish();
					
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					hButton.startAnimation(anim);
				}
				return true;
			}
		});
		
		Button cButton=(Button)findViewById(R.id.callbuttonmovid);
		cButton.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					AlphaAnimation anim=new AlphaAnimation (1.0f,0.5f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_MOVE)
				{
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP)
				{
					Intent intent=new Intent(VideoViewDemo.this,Secours.class);
					startActivityForResult(intent,1);
					
					AlphaAnimation anim=new AlphaAnimation (0.5f,1.0f);
					anim.setDuration(100);
					anim.setFillAfter(true);
					cButton.startAnimation(anim);
				}
				return true;
			}
		});
        
        mPlay = (ImageButton) findViewById(R.id.play);
        mPause = (ImageButton) findViewById(R.id.pause);
        mReset = (ImageButton) findViewById(R.id.reset);
        mStop = (ImageButton) findViewById(R.id.stop);
       
    	mPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                playVideo();
            }
        });

        mPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mVideoView != null) {
                    mVideoView.pause();
                }
            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mVideoView != null) {
                    mVideoView.seekTo(0);
                }
            }
        });

        mStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mVideoView != null) {
                	// Clearing current sends the next play press down playVideo's reload branch,
                	// which sets the path from tempPath again after stopPlayback has released the
                	// video.
                	current=null;
                    mVideoView.stopPlayback();
                }
            }
        });
        
        // Indeterminate dialog that stays up until the download handler or playVideo dismisses it.
        progressDialog = ProgressDialog.show(VideoViewDemo.this, "Please wait...", "...while the video loads", true);
        
        // The download runs off the main thread, and its result comes back through the thread's
        // handler.
        DownloadVideo dv = new DownloadVideo(this);
        dv.start();
    }
    
	ProgressDialog progressDialog = null;
	
	/**
	 * Plays whatever tempPath holds; does nothing if the download failed and it is still null.
	 */
	final void playMovie() 
	{
		if (tempPath == null)
			return;
    	mVideoView.setVideoPath(tempPath);
        mVideoView.start();
        mVideoView.requestFocus();
    }

    static class DownloadVideo extends Thread 
	{
		VideoViewDemo activity = null;
		
		/**
		 * The handler is created while the thread object is built in onCreate, so it binds to the
		 * main looper. handleMessage therefore runs on the UI thread, where starting playback and
		 * dismissing the dialog are allowed.
		 */
		private Handler handler = new Handler()
		{
		      public void handleMessage(Message msg)
		      {
		    	activity.playMovie();
		    	activity.progressDialog.dismiss();
		      }
		};
    	
		public DownloadVideo(VideoViewDemo param)
		{
			activity=param;
		}
		
		/**
		 * Sets current before downloading, so a later play press sees the path as already loaded.
		 * The message is sent even after an IOException, and playMovie then returns early if
		 * tempPath is still null.
		 */
		public void run() 
		{ 
			activity.current=activity.target;

			try 
			{
				activity.getDataSource(activity.target);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
    }
    
    private String tempPath=null;
    
    /**
     * Always plays from tempPath; target only chooses the branch. A null or empty target shows a
     * toast, and a target equal to current resumes the VideoView where it paused. Any other target
     * is recorded in current, and tempPath is loaded from the start. An exception is logged and
     * stops playback.
     */
    private void playVideo() 
	{
        try 
		{
			String path = this.target;
			Log.v( TAG, "path: " + path );
			if ( path == null || path.length() == 0 )
			{
				Toast.makeText(VideoViewDemo.this, "File URL/path is empty", Toast.LENGTH_LONG).show();
			}
			else if ( path.equals( current ) && mVideoView != null )
			{
				mVideoView.start();
				mVideoView.requestFocus();
	        	progressDialog.dismiss();
			}
			else
			{
				current=path;
				
	        	mVideoView.setVideoPath(tempPath);
	        	
				mVideoView.start();
				mVideoView.requestFocus();
	        	progressDialog.dismiss();
			}
        } 
		catch (Exception e) 
		{
			Log.e( TAG, "error: " + e.getMessage(), e );
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
        }
    }
    
    /**
     * Returns a non-network path unchanged and leaves temp and tempPath untouched. For a network
     * URL it opens a connection and streams the body into a file from File.createTempFile, then
     * stores that file's absolute path in tempPath and returns it.
     */
    private String getDataSource(String path) throws IOException 
	{
        if (!URLUtil.isNetworkUrl(path)) 
        {
            return path;
        } 
        else 
        {
            URL url = new URL(path);
            URLConnection cn = url.openConnection();
            cn.connect();
            InputStream stream = cn.getInputStream();
            if (stream == null)
                throw new RuntimeException("stream is null");
            temp = File.createTempFile("mediaplayertmp", "dat");
            String tp = temp.getAbsolutePath();
            FileOutputStream out = new FileOutputStream(temp);
            byte buf[] = new byte[128];
            // Copies 128 bytes at a time. read returns -1 at end of stream, and the numread <= 0
            // test turns that into the loop exit.
            do 
            {
                int numread = stream.read(buf);
                if (numread <= 0)
                    break;
                out.write(buf, 0, numread);
            } while (true);
            
            // A failure to close the input is only logged, so the downloaded path is still
            // returned.
            try 
            {
                stream.close();
            } 
            catch (IOException ex) 
            {
                Log.e(TAG, "error: " + ex.getMessage(), ex);
            }
            
            tempPath=tp;
            return tempPath;
        }
    }
}
