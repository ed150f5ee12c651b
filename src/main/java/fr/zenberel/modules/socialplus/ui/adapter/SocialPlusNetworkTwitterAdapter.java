/*
 * Binds one tweet to a row: base fields, a full relative date, message text whose links go to
 * onLinkClickListener, a dashed-separator fix, a retweet/favorite info line, the "@" screen name,
 * then avatar and picture loading. The date helper is filled by the subclass after the
 * constructor.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;

import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.common.utils.UiUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.TwitterItem;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Twitter adapter, for social network item
 */
@EBean
public class SocialPlusNetworkTwitterAdapter extends SocialPlusNetworkAdapter<TwitterItem> {

    @Bean
    DateHelper dateHelper;

    /**
     * Uses the Twitter row layout, and every view id used in convert must exist in it.
     */
    public SocialPlusNetworkTwitterAdapter(Context context) {
        super(context, R.layout.socialplus_network_twitter);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TwitterItem item) {
        super.convert(helper, item);

        helper.setText(R.id.publishDateText, dateHelper.formatTimeAgo(context, item.getPublishDate()));
        helper.setText(R.id.messageText, item.getMessage());
        // Setting the text again with a SPANNABLE buffer lets linkifyWithEvent attach click spans
        // to it.
        TextView mTextView = (TextView) helper.getView(R.id.messageText);
        mTextView.setText(item.getMessage(), TextView.BufferType.SPANNABLE);
        LinkUtils.linkifyWithEvent(mTextView, onLinkClickListener);

        //on detourne le bug de la ligne en pointillés
        View separatorView = helper.getView(R.id.separator);
        UiUtils.fixDashedLine(separatorView);

        // The retweet count picks the plural form, and the format arguments are favorites then
        // retweets, so the plural string's placeholders must use that order; 1 retweet and 5
        // favorites picks the singular form with arguments 5 and 1.
        String infosString = resources.getQuantityString(
                                                         R.plurals.socialplus_network_itemTwitter_infos, //
                                                         item.getRetweetCount(), //
                                                         item.getFavoriteCount(), //
                                                         item.getRetweetCount());
        helper.setText(R.id.infosText, infosString);
        helper.setText(R.id.screennameText, "@" + item.getUsername());
        // Fetched before the avatar is loaded but used only by the picture load below.
        ProgressBar progressBar = helper.getView(R.id.progressBar);
        
        // logo image
        ImageView logoImage = (ImageView) helper.getView(R.id.logoImage);
        loadImage(logoImage, item.getIconUrl(), roundRectTransformation);

        // picture image
        ImageView pictureImage = (ImageView) helper.getView(R.id.pictureImage);
        loadContentImage(pictureImage, helper.getView(), item, progressBar);
    }
}
