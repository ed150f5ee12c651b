/*
 * Binds WebcamItem values to list rows and loads their pictures. For each row, convert sets the
 * title and optional update date, then either shows a fixed livecam drawable or shows a progress
 * bar and asks WebcamUtils for an image URL. load then fetches that URL with Picasso into the
 * row's ImageView, and the callbacks hide the progress bar on success or error. onViewInflated
 * applies the secondary font when a row view is created.
 */
package fr.zenberel.modules.webcam.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.common.webcam.WebcamItem;
import fr.zenberel.modules.common.webcam.WebcamUtils;
import fr.zenberel.modules.webcam.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class WebcamAdapter extends ThemedBaseQuickAdapter<WebcamItem> {

    /**
     * Used for Picasso; assigned by WebcamAdapter_ rather than by the constructor.
     */
    @RootContext
    Context context;

    @Bean
    DateHelper dateHelper;

    @Bean
    ThemeHelper themeHelper;

    public WebcamAdapter(final Context context1) {
        super(context1, R.layout.webcam_list_row);
    }

    @Override
    protected void convert(final ThemedBaseAdapterHelper helper,
            final WebcamItem item) {

        helper.setText(R.id.name, item.getTitle());

        // Date

        if (item.getUpdateDate() != null) {
            helper.setVisible(R.id.updateTextView, true);
            String updateText = dateHelper.formatDateTime(item.getUpdateDate());
            helper.setText(R.id.updateTextView, updateText);
        } else {
            helper.setVisible(R.id.updateTextView, false);
        }

        // Image

        final ImageView imageView = (ImageView) helper.getView(R.id.image);

        // The comparison is exact and case-sensitive; a null type falls to the photo branch.
        if ("LIVECAM".equals(item.getType())) {
            // Livecam
            imageView.setImageResource(R.drawable.livecam);
            helper.setVisible(R.id.progressBar, false);
        } else {
            // Photo
            helper.setVisible(R.id.progressBar, true);
            // The captured imageView and helper are used when the URL arrives; load cancels any
            // earlier Picasso request for that ImageView before starting a new one.
            WebcamUtils.getDefinition(item, true, new WebcamUtils.WebcamImgListener() {
                @Override
                public void onUrlFound(String url) {
                    // Load image into imageview
                    load(url, imageView, helper);
                }

                @Override
                public void onUrlFailed() {
                    load("url", imageView, helper);
                }
            });
        }
    }

    @UiThread
    void load(final String url, final ImageView imageView, final BaseAdapterHelper helper) {

        Logger.debug("url " + url);

        // Cap the requested size at this width, keeping the aspect ratio
        int maxWidth = 1080;
        // Measured size of the view. Example: 1440x810 gives ratio 0.75, so the request becomes
        // 1080x608 (607.5 rounded); widths at or below 1080 are kept as measured.
        int w = imageView.getMeasuredWidth();
        int h = imageView.getMeasuredHeight();
        Logger.debug(w + "x" + h);
        if (w > maxWidth) {
            float ratio = (float) maxWidth / w;
            w = maxWidth;
            h = Math.round(h * ratio);
        }
        Logger.debug("> " + w + "x" + h);

        // Cancels any pending request on this view so an earlier load cannot overwrite the new
        // image.
        Picasso.with(context).cancelRequest(imageView);
        // onlyScaleDown avoids enlarging smaller images, centerCrop fills the w by h box by
        // cropping the overflow, and RGB_565 uses two bytes per pixel with no alpha; the
        // placeholder shows until the image arrives.
        Picasso.with(context).load(url).resize(w, h)
                .onlyScaleDown().centerCrop().config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.webcam_placeholder).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                onImageLoaded(imageView, helper);
            }

            @Override
            public void onError() {
                onImageError(helper);
            }
        });
    }

    @UiThread
    void onImageLoaded(ImageView imageView, BaseAdapterHelper helper) {
        Logger.debug("onImageLoaded");
        helper.setVisible(R.id.progressBar, false);
    }

    @UiThread
    void onImageError(BaseAdapterHelper helper) {
        helper.setVisible(R.id.progressBar, false);
    }

    @UiThread
    void setImage(final ImageView image, final Bitmap bitmap, final BaseAdapterHelper helper) {

        // The progress bar is hidden even for a null bitmap, in which case the ImageView keeps its
        // current image.
        helper.setVisible(R.id.progressBar, false);

        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }

    }

    /**
     * Runs when a row view is inflated, not on each bind, so the font is applied once per view.
     */
    @Override
    protected void onViewInflated(final ThemedBaseAdapterHelper helper, final Context mContext, final ViewGroup parent, int type) {

        final TextView tvTitle = (TextView) helper.getView(R.id.name);
        final TextView updateTextView = (TextView) helper.getView(R.id.updateTextView);

        themeHelper.applySecondaryFont(tvTitle, updateTextView);
    }

}
