/*
 * Base for widgets that show a flipping slideshow of item thumbnails. A subclass fetches a list
 * through videoManager and passes it to setListItems. That call waits until the view has a width,
 * then sorts newest first, trims to the view's image limit, clears the view, starts one background
 * load per thumbnail sized to the view and starts flipping. Each decoded bitmap is added on the UI
 * thread as it arrives. For a channel widget, a failed thumbnail is replaced by the first video
 * thumbnail of that playlist. getView must run before any data arrives, because every UI step uses
 * widgetView.
 */
package fr.zenberel.modules.video.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.utils.DeviceUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView;
import fr.zenberel.modules.common.widget.FlippingWidgetView_;
import fr.zenberel.modules.common.widget.WidgetHolder;
import fr.zenberel.modules.video.core.PlaylistFetchedEvent;
import fr.zenberel.modules.video.core.VideoManager;
import fr.zenberel.modules.video.core.model.Item;
import fr.zenberel.modules.video.core.model.Thumbnail;
import fr.zenberel.modules.video.core.model.Video;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.springframework.util.CollectionUtils;

@EBean
public abstract class VideoWidgetAdapter extends BaseWidgetAdapter {

	/**
	 * Shared with subclasses, which use it to fetch channel or playlist data, and used here to
	 * fetch a playlist when a thumbnail fails.
	 */
	@Bean VideoManager videoManager;

    /**
     * Channel or playlist id passed to videoManager; set through the chained setter before the
     * subclass starts its fetch.
     */
    protected String id;
    /**
     * "dailymotion" selects the Dailymotion calls; any other value, including null, selects the
     * YouTube ones.
     */
    protected String plateforme;
    /**
     * Created on the first getView and reused afterwards; it is null until then.
     */
    protected FlippingWidgetView widgetView;
    protected int widgetCols;

	public VideoWidgetAdapter(Context context) {
		super(context);
	}

	/**
	 * Returns this so setup can be chained, for example adapter.id(x).plateforme(y).
	 */
	public VideoWidgetAdapter id(final String id) {
		this.id = id;
		return this;
	}

	public VideoWidgetAdapter plateforme(final String plateforme) {
		this.plateforme = plateforme;
		return this;
	}

	/**
	 * Builds the flipping view only once, so later calls return the same view with its images; the
	 * holder's column count is stored on every call.
	 */
	@Override
	public BaseWidgetView getView(ViewGroup parent, WidgetHolder holder) {
		if (widgetView == null) {
			widgetView = FlippingWidgetView_.build(context);
		}
        widgetCols = holder.getCols();
		return widgetView;
	}

	/**
	 * Turns the loading state on, so the view shows loading from the moment it is emptied until
	 * startFlipping turns it off.
	 */
	@UiThread void clearImages() {
		widgetView.clearImages();
		widgetView.setLoadingState(true);
	}

    @UiThread void addImage(final Bitmap bitmap) {
		widgetView.addImage(bitmap);
	}

    /**
     * Clears the loading state before flipping starts; images that are still loading are added to
     * the running slideshow later.
     */
    @UiThread void startFlipping() {
		widgetView.setLoadingState(false);
		widgetView.startFlipping();
	}

	/**
	 * Returns a new list, so the caller's list is never reordered. For example, five items with
	 * maxImages 3 give the three with the latest publish dates; maxImages 0 or less keeps all
	 * five, and a null or empty input gives an empty immutable list.
	 */
	public List<Item> getOrderedItems(List<? extends Item> items, int maxImages) {
        List<Item> orderedItemList;
        if (CollectionUtils.isEmpty(items)) {
            orderedItemList = Collections.emptyList();
        } else {
            orderedItemList = new ArrayList<>(items);
            Collections.sort(orderedItemList, new Comparator<Item>() {
                @Override public int compare(Item item, Item item2) {
                    return item.getPublishedDate().isAfter(item2.getPublishedDate()) ? -1 : 1;
                }
            });

            // Trim to maxImages
            if (maxImages > 0 && maxImages < orderedItemList.size()) {
                // subList returns a view of the sorted copy, not a new list.
                orderedItemList = orderedItemList.subList(0, maxImages);
            }
        }
        return orderedItemList;
    }

    /**
     * Must run on the UI thread, since it reads the view's width and registers the layout
     * listener.
     */
    @UiThread protected void setListItems(final List<? extends Item> items) {
        // Image sizes come from the view's width and height, so loading waits for the first layout
        // when the width is still 0. The data comes on a background thread: the width is read and
        // the listener added on the UI thread, so no layout pass can run between the two.
        if (widgetView.getWidth() == 0) {
            // Access layout subsystem only if needed to ensure view is correctly
            // layout and has width non equal to zero
            if (widgetView.getViewTreeObserver().isAlive()) {
                // The listener removes itself on its first call, so loadItems runs once for this
                // list and not on every later layout pass.
                widgetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists only from Jelly Bean on; older
                        // systems use the older method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            widgetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            widgetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        loadItems(items);
                    }
                });
            }
        } else {
            loadItems(items);
        }
    }

	/**
	 * Call order matters: clearImages comes before any load starts and startFlipping comes after
	 * all are started, so the view is empty before bitmaps are added. Items with no thumbnail or
	 * an empty URL are skipped, so the slideshow can hold fewer images than maxImages.
	 */
	@UiThread protected void loadItems(List<? extends Item> items) {
        int maxImages = widgetView.getMaxImages();
        List<Item> orderedItemList = getOrderedItems(items, maxImages);
        clearImages();

		Picasso.with(context);

        // Load a thumbnail for each item, newest first
        for (Item item : orderedItemList) {
            Thumbnail videoThumbnail = item.getBestThumbnail(DeviceUtils.getDeviceWidth(context));
            if (videoThumbnail != null) {
                String imageUrl = videoThumbnail.getUrl();
                if (StringUtils.hasLength(imageUrl)) {
                    // Passes true and the item, so a failed download can fall back to a playlist
                    // thumbnail.
                    loadImage(imageUrl, true, item);
                }
            }
        }

        startFlipping();
	}

	/**
	 * Passes false, so a replacement image that fails to load does not start another playlist
	 * fetch.
	 */
	private void loadImage(String imageUrl) {
		loadImage(imageUrl, false, null);
	}

    /**
     * Picasso's get() blocks until the bitmap is decoded, so this runs on a background thread. The
     * bitmap is resized to the view's current size and center-cropped to fill it; for example, a
     * 400x300 view gets a 400x300 bitmap whatever the source ratio.
     */
    @Background protected void loadImage(String imageUrl, boolean lookForPlayListIfNotFound, Item item) {
		int reqWidth = widgetView.getWidth();
		int reqHeight = widgetView.getHeight();
		Bitmap bitmap = null;
		try {
			bitmap = Picasso.with(context).load(imageUrl).resize(reqWidth, reqHeight).centerCrop().get();
		} catch (IOException e) {
			Logger.error("Couldn't load image %s", e, imageUrl);
            // Only an IOException starts the fallback; the failed item's id is used to look up its
            // playlist.
            if (lookForPlayListIfNotFound) {
                loadPlaylistInfos(item);
            }
		}

		// A bitmap that did not load is not added.
		if (bitmap != null) {
			addImage(bitmap);
		}
	}

	/**
	 * Only the channel widget has playlist items, so other subclasses get no replacement and the
	 * failed image is simply missing.
	 */
	private void loadPlaylistInfos(Item item) {
        if (this instanceof VideoWidgetChannelAdapter) {
            if ("dailymotion".equals(plateforme)) {
                videoManager.retrieveDaylimotionPlaylistInfos(item.getId(), new VideoPlaylistImageGetter());
            } else {
                videoManager.retrieveYoutubePlaylistInfos(item.getId(), new VideoPlaylistImageGetter());
            }
        }
	}

    /**
     * Receives the fetched playlist and loads its first video's thumbnail in place of the playlist
     * thumbnail that failed.
     */
    private class VideoPlaylistImageGetter implements CacheManager.CacheCallback<PlaylistFetchedEvent> {

		private List<Video> videos;
		private Picasso picasso;

		@Override
		public void onRetrieveData(PlaylistFetchedEvent event, boolean fromCache) {
			videos = event.getVideos();
			picasso = Picasso.with(context);
			getReplacementImageAtPosition(0);
		}

		/**
		 * If the playlist fetch fails, no replacement is loaded and the slideshow shows one image
		 * fewer.
		 */
		@Override
		public void onDataNotRetrieved(Exception e) {
		}

		public void getReplacementImageAtPosition(final int index) {
			// Does nothing for an empty playlist or an index past its end, and skips a video
			// without a thumbnail.
			if (videos.size() > index) {
				Video video = videos.get(index);
				Thumbnail thumbnail = video.getBestThumbnail(DeviceUtils.getDeviceWidth(context));
				if (thumbnail != null) {
					loadImage(thumbnail.getUrl());
				}
			}
		}
	}

    /**
     * Runs on the UI thread and empties the widget there directly: the posted clearImages would
     * turn the loading state back on after it.
     */
    @UiThread protected void videoNotRetrieved(Exception e) {
        widgetView.setLoadingState(false);
        widgetView.clearImages();
    }
}
