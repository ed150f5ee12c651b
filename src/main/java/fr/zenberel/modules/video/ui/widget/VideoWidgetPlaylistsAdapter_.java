/*
 * Gives VideoWidgetPlaylistsAdapter its threading and injection. Its UI methods post the parent's
 * version to a main-looper handler, and loadImage runs the parent's version on BackgroundExecutor.
 * Parent code that calls these methods, for example loadItems calling clearImages or loadImage
 * calling addImage, reaches the overrides through virtual dispatch, so each step runs on the right
 * thread. videoManager is set by init_ from the constructor and again by rebind.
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

public final class VideoWidgetPlaylistsAdapter_
		extends VideoWidgetPlaylistsAdapter {
	/**
	 * Runnables posted here run on the UI thread in posting order, whichever thread posts them.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());
	private Context context_;

	private VideoWidgetPlaylistsAdapter_(Context context) {
		super(context);
		context_ = context;
		init_();
	}

	public static VideoWidgetPlaylistsAdapter_ getInstance_(Context context) {
		return new VideoWidgetPlaylistsAdapter_(context);
	}

	/**
	 * Sets the videoManager used by onLayoutFinished.
	 */
	private void init_() {
		videoManager = VideoManager_.getInstance_(context_);
	}

	   /**
	    * Stores the new context and gets videoManager again for it.
	    */
	   public void rebind(Context context) {
	        context_ = context;
	        init_();
	    }

	/**
	 * Reached from the fetch callback, which may run off the UI thread, so the view is emptied on
	 * the main queue.
	 */
	@Override
	public void videoNotRetrieved(final Exception e) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetPlaylistsAdapter_.super.videoNotRetrieved(e);
			}
		});
	}

	@Override
	public void clearImages() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetPlaylistsAdapter_.super.clearImages();
			}
		});
	}

	@Override
	public void setListItems(final List<? extends Item> items) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetPlaylistsAdapter_.super.setListItems(items);
			}
		});
	}

	@Override
	public void loadItems(final List<? extends Item> items) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetPlaylistsAdapter_.super.loadItems(items);
			}
		});
	}

	@Override
	public void startFlipping() {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetPlaylistsAdapter_.super.startFlipping();
			}
		});
	}

	@Override
	public void addImage(final Bitmap bitmap) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				VideoWidgetPlaylistsAdapter_.super.addImage(bitmap);
			}
		});
	}

	@Override
	public void loadImage(final String imageUrl, final boolean lookForPlayListIfNotFound, final Item item) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					VideoWidgetPlaylistsAdapter_.super.loadImage(imageUrl, lookForPlayListIfNotFound, item);
				} catch (Throwable e) {
					// Errors thrown by the load go to the default uncaught exception handler
					// instead of vanishing with the task.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

}
