/*
 * Gives VideoWidgetChannelAdapter its threading and injection. Each UI method is overridden to
 * post the parent's version to the main looper, and loadImage runs the parent's version on
 * BackgroundExecutor. Since Java dispatch is virtual, calls made inside the parent methods, such
 * as clearImages and addImage from loadItems and loadImage, also go through these overrides and
 * switch threads. videoManager is set by init_ from the constructor and again by rebind.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import fr.zenberel.modules.video.core.VideoManager_;
import fr.zenberel.modules.video.core.model.Item;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class VideoWidgetChannelAdapter_
		extends VideoWidgetChannelAdapter {
	/**
	 * Bound to the main looper, so runnables posted from background loads or fetch callbacks run
	 * on the UI thread in the order they were posted.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());
	private Context context_;

	private VideoWidgetChannelAdapter_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	public static VideoWidgetChannelAdapter_ getInstance_(Context context) {
		return new VideoWidgetChannelAdapter_(context);
	}

	/**
	 * Sets the videoManager field that the parent's fetch and fallback calls use.
	 */
	private void init_() {
		videoManager = VideoManager_.getInstance_(context_);
	}

	   /**
	    * Swaps the stored context and sets videoManager again for the new one.
	    */
	   public void rebind(Context context) {
	        context_ = context;
	        init_();
	    }

	/**
	 * addImage is called from the background load thread, so posting here is what lets the bitmap
	 * reach the view safely.
	 */
	@Override
	public void addImage(final Bitmap bitmap) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetChannelAdapter_.super.addImage(bitmap);
			}
		});
	}

	@Override
	public void setListItems(final List<? extends Item> items) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetChannelAdapter_.super.setListItems(items);
			}
		});
	}

	@Override
	public void loadItems(final List<? extends Item> items) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetChannelAdapter_.super.loadItems(items);
			}
		});
	}

	@Override
	public void startFlipping() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetChannelAdapter_.super.startFlipping();
			}
		});
	}

	@Override
	public void videoNotRetrieved(final Exception e) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetChannelAdapter_.super.videoNotRetrieved(e);
			}
		});
	}

	@Override
	public void clearImages() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetChannelAdapter_.super.clearImages();
			}
		});
	}

	@Override
	public void loadImage(final String imageUrl, final boolean lookForPlayListIfNotFound, final Item item) {
		// Each call becomes its own task with an empty id, no delay and an empty serial, so
		// several thumbnails can load at once.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					VideoWidgetChannelAdapter_.super.loadImage(imageUrl, lookForPlayListIfNotFound, item);
				} catch (Throwable e) {
					// Anything the load throws, including runtime errors, is handed to the default
					// uncaught exception handler instead of being lost with the task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
