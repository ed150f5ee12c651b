/*
 * Full-screen photo slider for the activity module's pictures, with tap-to-toggle immersive mode
 * and sharing of the current photo. afterViews builds one TextSliderView per photo from the
 * SkiPassManager metadata, in reverse order, and keeps them in mTextSliderViews so a tap can show
 * or hide all captions together. A tap cross-fades the background between white and black and
 * flips the fullscreen flag. sharePicture shows a progress dialog, then
 * downloadPictureFromInternet fetches the current slide's bitmap, and share writes it to the media
 * directory and opens a chooser. The slide position is mapped back to a photo through the same
 * reversed list.
 */
package fr.zenberel.skiplus.modules.activity.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.common.collect.Lists;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.media.MediaObject;
import fr.zenberel.skiplus.modules.activity.rfid.SkiPassManager;
import fr.zenberel.skiplus.modules.tracking.ui.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoViewAttacher;

@EFragment(resName = "fragment_slider_layout")
public class SliderPhotosFragment extends AbstractModuleFragment implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * Views
     */
    @ViewById
    SliderLayout sliderLayout;

    /**
     * Created by sharePicture and dismissed by the download or share path, so it must exist before
     * either runs.
     */
    ProgressDialog mProgressDialog;

    /**
     * Static, so the value is shared by every instance and stays set across fragment creations
     * until it is changed again.
     */
    public static int startPage = 0;
    ArrayList<MediaObject> mMediaObjects;
    /**
     * Parallel to the slider order; onPhotoTap walks it to change every caption's visibility.
     */
    ArrayList<TextSliderView> mTextSliderViews;

    @Override
    public void onResume() {
        super.onResume();
        // Rotation follows the sensor only while this fragment is resumed; onPause locks portrait
        // again before the parent pauses.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onPause() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onPause();
    }


    @Override
    protected String getTitle() {
        return getString(R.string.fragment_activity_pictures);
    }


    @AfterViews
    protected void afterViews() {
        // The metadata list order is the reverse of the slide order built below.
        mMediaObjects = SkiPassManager.getInstance(getActivity()).getPhotosMetadatas();
        mTextSliderViews = new ArrayList<>();

        // Slides are added newest-last-first: for photos A, B, C the slider shows C, B, A, so
        // position 0 is C, and any lookup by position must use Lists.reverse too.
        for (MediaObject mediaObject : Lists.reverse(mMediaObjects)) {
            final TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView.description(mediaObject.getMediaLabel())
                          .image(mediaObject.getUrl())
                          .setScaleType(BaseSliderView.ScaleType.CenterInside);
            textSliderView.bundle(new Bundle());
            // The caption text is also stored in the slide's bundle under the key "extra".
            textSliderView.getBundle().putString("extra", mediaObject.getMediaLabel());
            textSliderView.setSliderPhotoFragment(this);
            mTextSliderViews.add(textSliderView);
            sliderLayout.addSlider(textSliderView);
            textSliderView.setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {
                @Override
                public void onStart(BaseSliderView target) {
                }

                @Override
                public void onEnd(boolean result, BaseSliderView target) {
                    // Called whether or not the load succeeded, since result is ignored.
                    textSliderView.imageLoaded();
                }
            });
        }
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        // Open on the requested page when it exists.
        if (startPage < mMediaObjects.size()) {
            sliderLayout.setCurrentPosition(startPage);
        }
    }

    @Override
    public void onPhotoTap(View v, float x, float y) {
        // The flag is read before it is flipped at the end, so the true branch restores the normal
        // white background with indicator and captions, while the false branch fades to black and
        // hides them.
        if (isFullscreen()) {
            Integer colorFrom = getResources().getColor(android.R.color.black);
            Integer colorTo = getResources().getColor(android.R.color.white);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    sliderLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
            for (TextSliderView textSliderView : mTextSliderViews) {
                textSliderView.setTextVisibility(View.VISIBLE);
            }
        } else {
            Integer colorFrom = getResources().getColor(android.R.color.white);
            Integer colorTo = getResources().getColor(android.R.color.black);
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    sliderLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
            sliderLayout.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
            for (TextSliderView textSliderView : mTextSliderViews) {
                textSliderView.setTextVisibility(View.INVISIBLE);
            }
        }
        // Flipped only after the animation and visibility changes, so each tap alternates between
        // the two branches above.
        setFullscreen(!isFullscreen());
    }

    public void sharePicture() {
        // Indeterminate and not cancelable, so the user waits until the download or share path
        // dismisses it.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.downloading_content),
                getString(R.string.please_wait), true, false);

        downloadPictureFromInternet();
    }

    @Background
    public void downloadPictureFromInternet() {
        Bitmap bm = null;
        try {
            // Picasso's get() loads synchronously, so this must run off the UI thread; the slide
            // position is mapped back through the reversed list.
            bm = Picasso.with(getActivity()).load(Lists.reverse(mMediaObjects).get(sliderLayout.getCurrentPosition()).getUrl()).get();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the bitmap stays null, so the dialog is closed here and sharing is
            // skipped.
            mProgressDialog.dismiss();
        }
        if (bm != null){
            share(bm);
        }
    }

    public void share(Bitmap bm){
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sp_share_discover_my_photo_message,
                Lists.reverse(mMediaObjects).get(sliderLayout.getCurrentPosition()).getMediaLabel()));
        File path = MediaUtils.getOutputMediaDirectory(getActivity());
        // The timestamp makes each saved file name distinct per millisecond.
        File imageFile = new File(path, System.currentTimeMillis() + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The image is attached by its absolute file path, so the receiving app must be able
            // to read that location.
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imageFile.getAbsolutePath()));
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.BADGE_FRAGMENT_SHARE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whether or not writing or launching succeeded, because the catch above only
        // logs.
        mProgressDialog.dismiss();
    }
}
