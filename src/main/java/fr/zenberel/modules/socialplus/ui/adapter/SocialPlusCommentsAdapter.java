/*
 * List adapter that renders Comment items with the socialplus_item_comment layout. convert fills
 * in the author, the message with links turned clickable, and a relative publish date.
 * onViewInflated applies theme styles to the username and message views. The themeHelper and
 * dateHelper fields must be set before any row is drawn; SocialPlusCommentsAdapter_ fills them in
 * its constructor.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.ThemeHelper;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Comment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class SocialPlusCommentsAdapter extends ThemedBaseQuickAdapter<Comment>
{

    private final Context context;

    @Bean
    ThemeHelper themeHelper;

    @Bean
    DateHelper dateHelper;

    public SocialPlusCommentsAdapter(Context context)
    {
        super(context, R.layout.socialplus_item_comment);

        this.context = context;
    }

    @Override
    protected void convert(ThemedBaseAdapterHelper helper, Comment item)
    {
        // Username
        helper.setText(R.id.usernameText, item.getFrom());

        // Message
        helper.setText(R.id.messageText, item.getMessage());
        // Linkify runs after setText, so links are found in the message that was just set.
        helper.linkify(R.id.messageText);

        // PublishDate
        helper.setText(R.id.publishDateText, dateHelper.formatTimeAgo(context, item.getPublishDate()));
    }

    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper helper, Context context, ViewGroup parent, int position)
    {
        TextView username = helper.getView(R.id.usernameText);
        TextView messageText = helper.getView(R.id.messageText);

        // messageText gets both the content style and the secondary color; applyTextSecondaryColor
        // runs last, so its color wins if applyContentStyle also sets one.
        themeHelper.applyContentStyle(messageText);
        themeHelper.applyListTitleStyle(username);
        themeHelper.applyTextSecondaryColor(messageText);
    }

}
