/*
 * Binds one Instagram post to a row: after the base class fills its shared fields, convert sets a
 * short relative date, shows the like count and the inline comments only when there are any,
 * labels a button with the number of comments not shown, and loads the avatar and the picture.
 * Comment lines are built as escaped HTML with a bold, colored author name, then turned into a
 * Spanned. The date helper and name color are fields filled by the subclass after the constructor
 * runs, so convert relies on an instance made through it.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.InstagramItem;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

/**
 * Instagram adapter, for social network item
 */
@EBean
public class SocialPlusNetworkInstagramAdapter extends SocialPlusNetworkAdapter<InstagramItem> {

    /**
     * Built once in the constructor, and the same drawable is set on every row's date text.
     */
    private final IconDrawable publishIcon;
    private final IconDrawable likeIcon;

    @Bean
    DateHelper dateHelper;

    /**
     * Resolved color value written into the font tag around each author name.
     */
    @ColorRes
    int socialplusNetworkItemNameColor;

    /**
     * Both icons get the same color and size resources, so dates and likes look alike.
     */
    public SocialPlusNetworkInstagramAdapter(Context context) {
        super(context, R.layout.socialplus_network_instagram);
        publishIcon = new IconDrawable(context, Iconify.IconValue.fa_clock_o);
        publishIcon.colorRes(R.color.socialplus_network_item_iconsColor);
        publishIcon.sizeRes(R.dimen.socialplus_network_instagram_iconSize);
        
        likeIcon = new IconDrawable(context, Iconify.IconValue.fa_thumbs_up);
        likeIcon.colorRes(R.color.socialplus_network_item_iconsColor);
        likeIcon.sizeRes(R.dimen.socialplus_network_instagram_iconSize);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final InstagramItem item) {
        super.convert(helper, item);

        // publish date
        TextView publishDateText = helper.getView(R.id.publishDateText);
        publishDateText.setText(dateHelper.formatTimeAgoShort(item.getPublishDate()));
        publishDateText.setCompoundDrawablesWithIntrinsicBounds(publishIcon, null, null, null);
        // likes
        TextView likesText = helper.getView(R.id.likesText);
        // Recycled rows may still be hidden, so the else branch must set VISIBLE again.
        if (item.getLikesCount() == 0) {
            likesText.setVisibility(View.GONE);
        } else {
            likesText.setVisibility(View.VISIBLE);
            likesText.setText(context.getString(R.string.socialplus_network_itemInstagram_likes,
                                            item.getLikesCount()));
            likesText.setCompoundDrawablesWithIntrinsicBounds(likeIcon, null, null, null);
        }

        // comments
        List<InstagramItem.InstagramComment> comments = item.getComments();
        TextView commentsText = (TextView) helper.getView(R.id.commentsText);
        // The else branch restores visibility here too, because a reused row may have been hidden
        // for a post with no comments.
        if (comments.isEmpty()) {
            commentsText.setVisibility(View.GONE);
        } else {
            commentsText.setVisibility(View.VISIBLE);
            commentsText.setText(buildCommentsHtml(item));
        }

        // 'see comments' button only for missing comments
        int commentsCount = Math.max(0, item.getCommentsCount() - comments.size());
        // Example: 12 comments in total with 3 shown gives 9. If more are shown than counted, max
        // keeps it at 0. The count both picks the plural form and fills its placeholder.
        String seeCommentsButtonText = resources.getQuantityString(R.plurals.socialplus_network_itemInstagram_seeComments, commentsCount, commentsCount);
        Button seeCommentsbutton = helper.getView(R.id.seeCommentsButton);
        seeCommentsbutton.setText(seeCommentsButtonText);
        // The listener is set again on each bind so a click reports the item now shown, and the
        // outer listener is checked at click time, so it may be set later.
        seeCommentsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentsButtonClickListener != null) {
                    onCommentsButtonClickListener.onCommentsButtonClick(item);
                }
            }
        });

        // logo image
        ImageView logoImage = helper.getView(R.id.logoImage);
        // The avatar uses the base class's rounded-corner transformation.
        loadImage(logoImage, item.getIconUrl(), roundRectTransformation);

        // picture image
        ImageView pictureImage = helper.getView(R.id.pictureImage);
        ProgressBar progressBar = helper.getView(R.id.progressBar);
        // Gets the row root and progress bar so the loader can show progress while the picture
        // loads.
        loadContentImage(pictureImage, helper.getView(), item, progressBar);
    }

    /**
     * The post's own author and text come first, then each comment after a line break; two
     * comments give three lines.
     */
    private Spanned buildCommentsHtml(InstagramItem item) {
        String commentsHtml = buildCommentHtml(item.getFrom(), item.getMessage());

        for (InstagramItem.InstagramComment comment : item.getComments()) {
            commentsHtml += "<br/>" + buildCommentHtml(comment.getUsername(), comment.getMessage());
        }

        return Html.fromHtml(commentsHtml);
    }

    private String buildCommentHtml(String username, String comment) {
        // String.valueOf turns a null name or text into the text "null", and htmlEncode escapes
        // markup characters so user text shows as plain text inside the tags.
        return "<b><font color=\"" + socialplusNetworkItemNameColor + "\">" + TextUtils.htmlEncode(String.valueOf(username)) //
                + "</font></b> " + TextUtils.htmlEncode(String.valueOf(comment));
    }
}
