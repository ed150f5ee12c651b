/*
 * The project's own TextSliderView, in the library's package: the slide of AndroidImageSlider
 * 1.1.5 (com.daimajia.slider, served) with what the photo slider of SkiPlus asks of it, a picture
 * that zooms once loaded and whose tap goes to that screen, and a caption it can hide. The build
 * takes this class instead of the library's (tools/prepare-android.sh).
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.R;

import fr.zenberel.skiplus.modules.activity.ui.fragment.SliderPhotosFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * getView keeps the picture and caption views it inflates. Until getView has run, imageLoaded and
 * setTextVisibility have no view to act on.
 */
public class TextSliderView extends BaseSliderView {

    private SliderPhotosFragment sliderPhotoFragment;
    private ImageView image;
    private View descriptionLayout;
    /**
     * Kept so that a visibility set before the view exists is applied when getView builds it.
     */
    private int textVisibility = View.VISIBLE;

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.render_type_text, null);
        image = (ImageView) v.findViewById(R.id.daimajia_slider_image);
        descriptionLayout = v.findViewById(R.id.description_layout);
        ((TextView) v.findViewById(R.id.description)).setText(getDescription());
        descriptionLayout.setVisibility(textVisibility);
        bindEventAndShow(v, image);
        return v;
    }

    /** The screen told of taps on the picture. */
    public void setSliderPhotoFragment(SliderPhotosFragment sliderPhotoFragment) {
        this.sliderPhotoFragment = sliderPhotoFragment;
    }

    /** The picture is there: it can be zoomed from now on, and a tap goes to the screen. */
    public void imageLoaded() {
        // Before getView there is no picture to attach zooming to, so the call does nothing.
        if (image != null) {
            PhotoViewAttacher attacher = new PhotoViewAttacher(image);
            // The listener is read once, here, so setSliderPhotoFragment must be called before the
            // image loads for taps to reach the screen.
            attacher.setOnPhotoTapListener(sliderPhotoFragment);
        }
    }

    public void setTextVisibility(int visibility) {
        textVisibility = visibility;
        // With no view built yet, only the field changes, and getView applies it later.
        if (descriptionLayout != null) {
            descriptionLayout.setVisibility(visibility);
        }
    }
}
