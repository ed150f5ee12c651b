/*
 * Shows a sequence of bitmaps, drawables or arbitrary views in a CustomViewFlipper that fills the
 * fragment, and starts it flipping once the views are bound. afterView adds the images passed as a
 * fragment argument. After that, callers can add or clear children through mutators marked to run
 * on the UI thread. A listener attached to the flipper's in-animation reports the displayed child
 * index each time that animation ends.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "custom_image_flipping_fragment")
public class CustomImageFlippingFragment extends AbstractModuleFragment {
	
	@ViewById
	protected CustomViewFlipper imagesFlipper;

	@FragmentArg
	protected ArrayList<Bitmap> images;
	
	private OnImageFlippedListener onImageFlippedListener;

	@Override
	protected String getTitle() {
		// A title with at least one character wins; otherwise the module's image-flipping string
		// resource is used.
		return StringUtils.hasLength(overidedTitle) ? overidedTitle :  getString(fr.zenberel.modules.common.R.string.title_image_flipping);
	}

	@UiThread
	public void clearImages(){
		imagesFlipper.removeAllViews();
	}

    @AfterViews
    public void afterView(){
    	
    	// The argument list may be absent and may hold null entries; both cases are skipped, so
    	// only real bitmaps become pages.
    	if (images != null) {
			for (Bitmap image : images) {
				if (image != null) {
					addImage(image);
				}
			}
    	}
		
		// Flipping starts even when no image was added, so children added later join the running
		// cycle.
		startFlipping();
    }
    
    @UiThread
    public void addImage(Bitmap image){
		// Wrapping the bitmap with the activity's resources lets the drawable size itself for the
		// screen density.
		BitmapDrawable dr = new BitmapDrawable(getActivity().getResources(), image);
		addDrawable(dr);
    }
    
    @UiThread
    public void addDrawable(Drawable image){
    	ImageView imageView = new ImageView(getActivity());
    	// Each page fills the flipper and is center-cropped, so an image of any aspect ratio
    	// covers the whole area and its edges are trimmed.
    	imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    	imageView.setImageDrawable(image);

    	imagesFlipper.addView(imageView);
    }
    
    @UiThread
    public void addView(View view){
    	// The caller's layout params are replaced, so every added view is forced to fill the
    	// flipper.
    	view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	imagesFlipper.addView(view);
    }
    
    public void startFlipping() {
		imagesFlipper.startFlipping();
	}

	public OnImageFlippedListener getOnImageFlippedListener() {
		return onImageFlippedListener;
	}

	public void setOnImageFlippedListener(OnImageFlippedListener onImageFlippedListener) {
		// Setting the same listener again does nothing; only a change rewires the animation
		// callback.
		if (this.onImageFlippedListener != onImageFlippedListener) {
			this.onImageFlippedListener = onImageFlippedListener;
			
			// The callback hangs on the flipper's in-animation, so this needs imagesFlipper
			// already bound and an in-animation set on it.
			Animation inAnimation = imagesFlipper.getInAnimation(); 
			
			if (onImageFlippedListener != null) {
				inAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						Toast.makeText(getActivity(), "Animation begin", Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The listener field is read when the animation ends rather than captured
						// here; getDisplayedChild gives the zero-based index of the child just
						// brought in.
						CustomImageFlippingFragment.this.onImageFlippedListener.onImageFlipped(imagesFlipper.getDisplayedChild());
					}
				});
			} else {
				// Clearing the animation listener stops any callback from firing.
				inAnimation.setAnimationListener(null);
			}
		}
	}

	public interface OnImageFlippedListener {
		
        void onImageFlipped(int imageNum);
        
    }
}
