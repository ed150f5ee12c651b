/*
 * Shows one webcam picture in an ImageView through Picasso, keeping the loading state on until the
 * image arrives. With a url argument it loads that address directly and looks up the webcam by
 * webcamId only to update the title. Otherwise it resolves the highest-definition address from
 * webcamItem. Back and stop both leave fullscreen first, and back also cancels a pending image
 * request.
 */
package fr.zenberel.modules.common.webcam;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.cache.CacheStrategy;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.webcam.core.WebcamFetchedEvent;
import fr.zenberel.modules.common.webcam.core.WebcamManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment (resName = "webcam_image_fragment")
public class WebcamImageFragment extends AbstractModuleFragment {
    @FragmentArg
    WebcamItem webcamItem;
    @FragmentArg
    Long webcamId;
    @FragmentArg
    String url;

    @Bean
    WebcamManager webcamManager;

    @ViewById
    ImageView image;

    @AfterViews
    void afterViews() {
    	Logger.debug("webcam image fragment");
        // Only onImageLoaded turns this off, so a failed download or an unresolved address leaves
        // the loading state on.
        setLoadingState(true);
        if (StringUtils.hasLength(url)) {
            loadPicture(url);
            webcamManager.retrieveWebcam(CacheStrategy.CACHE_THEN_ASYNC, webcamId, new CacheManager.CacheCallback<WebcamFetchedEvent>() {
                @Override
                public void onRetrieveData(WebcamFetchedEvent data, boolean wasInCache) {
                    // This local variable shadows the webcamItem field, so getTitle keeps
                    // answering from the item passed as an argument.
                    WebcamItem webcamItem = data.getWebcamItem();
                    if (webcamItem != null) {
                        setTitle(webcamItem.getTitle());
                    }
                }

                @Override
                public void onDataNotRetrieved(Exception exception) {
                }
            });
        } else {
            // A null webcamItem only logs a warning, and nothing is loaded.
            WebcamUtils.getDefinition(webcamItem, false, new WebcamUtils.WebcamImgListener() {
                @Override
                public void onUrlFound(final String url) {
                    loadPicture(url);
                }

                @Override
                public void onUrlFailed() {
                }
            });
        }
    }

    @UiThread
    void loadPicture(String url) {
        Logger.debug("Showing webcam bitmap from url %s", url);
        // A detached fragment has no activity to give Picasso as its context, so the load is
        // skipped.
        if (getActivity() != null) {
            // onlyScaleDown with centerInside shrinks an image larger than 2048 on either side
            // while keeping its ratio, and leaves smaller images unchanged. For example, 4000x3000
            // becomes 2048x1536, and 800x600 stays as it is.
            Picasso.with(getActivity())
                    .load(url)
                    .resize(2048, 2048)
                    .onlyScaleDown()
                    .centerInside()
                    .into(image, new Callback(){
                        @Override
                        public void onSuccess() {
                            onImageLoaded();
                        }
                        @Override
                        public void onError() {
                        	Logger.debug("webcam onError");
                        }
            });
        }
    }

    @UiThread
    void onImageLoaded() {
    	Logger.debug("onImageLoaded");
        setLoadingState(false);
    }

    @UiThread
    void showPicture(Bitmap bitmap) {
        Logger.debug("Showing webcam bitmap (%dx%d)", bitmap.getWidth(), bitmap.getHeight());
        if (bitmap.getWidth() > 4000) {
            // The divisor is the whole number of 4000-pixel widths plus one. A 9000-wide bitmap
            // gives 9000/4000 = 2 in integer division, so the ratio is 3 and the result is 3000
            // wide, with the height also divided by 3.
            double ratio = Math.floor(bitmap.getWidth()/4000) + 1;
            image.setImageBitmap(Bitmap.createScaledBitmap(bitmap,  (int)(bitmap.getWidth() / ratio), (int)(bitmap.getHeight() / ratio), false));
        } else {
            image.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean backHandled = false;
        // A first press only leaves fullscreen, and a later press leaves the screen.
        if (isFullscreen()) {
            setFullscreen(false);
            backHandled = true;
        } else {
        	// Cancelling keeps a pending download from filling the view after the user has left.
        	Picasso.with(getActivity()).cancelRequest(image);
            backHandled = super.onBackPressed();
        }
        return backHandled;
    }
    
    @Override
	public void onStop() {
		if (isFullscreen()) {
			setFullscreen(false);
		}
		super.onStop();
	}

    @Override
    protected String getTitle() {
        // Null when the fragment was opened with only url and webcamId.
        return webcamItem != null ? webcamItem.getTitle() : null;
    }
    
    @Override
    public int getScreenOrientation() {
        // Lets the user's preferred orientation decide the rotation.
        return ActivityInfo.SCREEN_ORIENTATION_USER;
    }
}
