/*
 * Adapter for Facebook feed items using the socialplus_network_facebook layout. On top of the base
 * name text, convert adds the relative date, a message with clickable links, a plural summary of
 * likes and comments, the author logo, the content picture and the comments button.
 * socialPlusManager resolves the logo URL off the UI thread in loadFacebookImage. The view tag set
 * in convert tells that task whether the row still shows the same author when the URL arrives.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;

import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.SocialPlusManager;
import fr.zenberel.modules.socialplus.core.model.FacebookItem;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;

@EBean
public class SocialPlusNetworkFacebookAdapter
    extends SocialPlusNetworkAdapter<FacebookItem>
{

    @DimensionPixelSizeRes(resName = "socialplus_network_item_logoSize")
    int logoSize;

    @Bean
    DateHelper dateHelper;

    @Bean
    SocialPlusManager socialPlusManager;

    public SocialPlusNetworkFacebookAdapter(Context context)
    {
        super(context, R.layout.socialplus_network_facebook);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    protected void convert(final BaseAdapterHelper helper, final FacebookItem item)
    {
        // Formatage commun
        super.convert(helper, item);

        // PublishDate
        helper.setText(R.id.publishDateText, dateHelper.formatTimeAgo(context, item.getPublishDate()));

        // Message
        TextView mTextView = helper.getView(R.id.messageText);
        // The SPANNABLE buffer lets linkifyWithEvent add clickable spans that report to
        // onLinkClickListener.
        mTextView.setText(item.getMessage(), TextView.BufferType.SPANNABLE);
        LinkUtils.linkifyWithEvent(mTextView, onLinkClickListener);

        // Informations
        String infosString = resources.getQuantityString(R.plurals.socialplus_network_itemFacebook_infos, item.getCommentsCount(), item.getLikesCount(), item.getCommentsCount());
        // The comment count picks the plural form, and the arguments fill in likes, then comments;
        // for example, 10 likes and 1 comment use the form for quantity 1, formatted with (10, 1).
        helper.setText(R.id.infosText, infosString);

        // Logo
        ImageView logoImage = helper.getView(R.id.logoImage);
        // Tagging the view with the author id lets the background lookup drop its result if the
        // row has been reused for another author before it returns.
        logoImage.setTag(R.id.logoImage, item.getFromId());
        // The logo is requested square, logoSize pixels on each side.
        loadFacebookImage(logoImage, item.getFromId(), logoSize, logoSize);

        // Image
        ImageView pictureImage = helper.getView(R.id.pictureImage);
        ProgressBar progressBar = helper.getView(R.id.progressBar);
        loadContentImage(pictureImage, helper.getView(), item, progressBar);

        // Comments button
        Button seeCommentsbutton = helper.getView(R.id.seeCommentsButton);
        seeCommentsbutton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap does nothing when no comments listener is registered.
                if (onCommentsButtonClickListener != null)
                {
                    onCommentsButtonClickListener.onCommentsButtonClick(item);
                }
            }
        });

    }

    /**
     * The subclass runs this on a background executor, so the manager call can block without
     * holding up the UI thread.
     */
    @Background
    void loadFacebookImage(ImageView target, String objectId, int width, int height)
    {
        String iconUrl = socialPlusManager.retrieveFacebookPictureUrl(objectId, width, height);
        Object currentId = target.getTag(R.id.logoImage);
        // Null-aware comparison: the load goes ahead only if the tag still equals objectId, with
        // two nulls counting as equal.
        if (objectId == null ? currentId != null : !objectId.equals(currentId))
        {
            return;
        }
        // loadImage moves to the UI thread itself, so it can be called from this background
        // method.
        loadImage(target, iconUrl, roundRectTransformation);
    }

}
