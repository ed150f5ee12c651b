/*
 * Base list adapter for network feed items. convert sets the author name, and subclasses call
 * loadContentImage and loadImage from their own convert to fill rows with pictures through
 * Picasso. loadContentImage sizes the picture view from the container's width and shows a progress
 * bar until the download ends, whether it succeeds or fails. loadImage applies optional
 * transformations and moves its work onto the UI thread, so it can be called from background
 * tasks. Click handling goes to listeners that callers register through the setters; a tap on the
 * picture does nothing beyond logging when no picture listener is set.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThreadUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Item;

public abstract class SocialPlusNetworkAdapter<E extends Item>
    extends QuickAdapter<E>
{

    /**
     * Rounds corners by the socialplus_network_item_logoBorderRadius dimension; it is built once
     * in the constructor and shared by every row.
     */
    protected final Transformation roundRectTransformation;

    protected Resources resources;

    protected Context context;

    protected OnCommentsButtonClickListener<E> onCommentsButtonClickListener;

    protected LinkUtils.OnLinkClickListener onLinkClickListener;

    protected OnPictureImageClickListener onPictureImageClickListener;

    // Constructeur
    public SocialPlusNetworkAdapter(Context context, int layoutResId)
    {
        super(context, layoutResId);

        this.context = context;
        // Resources are kept here for subclasses, for example for plural string lookups.
        resources = context.getResources();

        int logoBorderRadius = resources.getDimensionPixelSize(R.dimen.socialplus_network_item_logoBorderRadius);
        roundRectTransformation = BitmapUtils.roundRectTransformation(0, 0, logoBorderRadius);

    }

    @Override
    protected void convert(BaseAdapterHelper helper, E item)
    {
        // Page name.
        helper.setText(R.id.nameText, item.getFrom());
    }

    protected void loadContentImage(final ImageView pictureImage, final View container, final Item item, final ProgressBar progressBar)
    {
        final String imageUrl = item.getImageUrl();

        // No URL means no picture: the image and its progress bar are both hidden, so the row
        // shows neither.
        if (StringUtils.isEmpty(imageUrl))
        {
            pictureImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            // Both views are made visible again because a recycled row may have hidden them for an
            // earlier item.
            pictureImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // Les dimensions de l'image changent en fonction de la largeur de la vue
            container.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Posting delays this until the container's queued work has run, so getWidth
                    // reflects its laid-out size; the transparent drawable clears any picture left
                    // from a recycled row until the new one arrives.
                    pictureImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));

                    // On récupère les informations de l'image et la largeur du container pour calculer la hauteur maximum de l'image
                    ViewGroup.LayoutParams layoutParams = pictureImage.getLayoutParams();
                    // The height comes from BitmapUtils.getMaxImageHeight, using the container
                    // width and the item's reported image size; the width is left to the layout.
                    layoutParams.height = BitmapUtils.getMaxImageHeight(container.getWidth(), item.getImageWidth(), item.getImageHeight());
                    pictureImage.setLayoutParams(layoutParams);

                    Logger.info("Load image: %s", imageUrl);
                    // The progress bar shown above is hidden by either callback, so the spinner
                    // ends on success and on failure alike.
                    Picasso.with(context).load(imageUrl).into(pictureImage, new Callback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError()
                        {
                            // On failure the transparent placeholder stays at the computed height.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });

            // The listener is set only for items with a URL; a recycled row that later gets an
            // empty URL keeps the earlier listener, but its picture view is hidden.
            pictureImage.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    Logger.info("imageurl " + imageUrl);
                    if (onPictureImageClickListener != null)
                    {
                        onPictureImageClickListener.onPictureImageClick(item);
                    }
                }
            });
        }

    }

    protected void loadImage(final ImageView target, final String url, final Transformation... transformations)
    {
        // An empty URL returns at once and leaves the target as it was, including its current
        // image and visibility.
        if (StringUtils.isEmpty(url))
        {
            return;
        }

        Logger.info("Load image: %s", url);

        // Picasso's into must run on the UI thread, and the Facebook adapter calls this method
        // from a background task.
        ThreadUtils.executeOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                Picasso picasso = Picasso.with(context);
                RequestCreator requestCreator = picasso.load(url);

                // Transformations
                if (transformations != null)
                {
                    for (Transformation transformation : transformations)
                    {
                        requestCreator.transform(transformation);
                    }
                }

                // Chargement
                requestCreator.into(target, new Callback()
                {
                    @Override
                    public void onSuccess()
                    {
                        // The target is shown whether the load succeeds or fails.
                        target.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError()
                    {
                        target.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    public OnCommentsButtonClickListener<E> getOnCommentsButtonClickListener()
    {
        return onCommentsButtonClickListener;
    }

    public void setOnCommentsButtonClickListener(OnCommentsButtonClickListener<E> onCommentsButtonClickListener)
    {
        this.onCommentsButtonClickListener = onCommentsButtonClickListener;
    }

    public void setOnLinkClickListener(LinkUtils.OnLinkClickListener onLinkClickListener)
    {
        this.onLinkClickListener = onLinkClickListener;
    }

    public void setOnPictureImageClickListener(OnPictureImageClickListener onPictureImageClickListener)
    {
        this.onPictureImageClickListener = onPictureImageClickListener;
    }

    /**
     * Subclasses call this when a row's comments button is tapped.
     */
    public interface OnCommentsButtonClickListener<E extends Item>
    {
        public void onCommentsButtonClick(E item);
    }

    public interface OnPictureImageClickListener<E extends Item>
    {
        public void onPictureImageClick(E item);
    }

}
