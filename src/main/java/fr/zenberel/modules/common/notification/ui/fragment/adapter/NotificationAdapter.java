package fr.zenberel.modules.common.notification.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Transformation;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.list.ThemedBaseAdapterHelper;
import fr.zenberel.modules.common.list.ThemedBaseQuickAdapter;
import fr.zenberel.modules.common.notification.core.NotificationManager;
import fr.zenberel.modules.common.notification.core.model.PushCategory;
import fr.zenberel.modules.common.notification.core.model.PushMessage;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.DateHelper;
import fr.zenberel.modules.common.utils.ImageUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.utils.ThemeHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

/**
 * Binds push messages to list rows, styling read and unread messages differently, including the
 * category logo's tint.
 */
@EBean
public class NotificationAdapter extends ThemedBaseQuickAdapter<PushMessage> {
    @ColorRes
    int notificationUnreadTitle, colorInactive;

    @Bean
    NotificationManager notificationManager;

    @Bean
    DateHelper dateHelper;

    @Bean
    ThemeHelper themeHelper;

    private ColorFilter unreadColorFilter, inactiveColorFilter;

    /**
     * Picasso caches transformed images by key, so each transformation needs a distinct key or
     * read and unread tints would share cached bitmaps.
     */
    private Transformation INACTIVE_COLOR_TRANSFORMATION = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = BitmapUtils.applyColor(source, colorInactive);
            // The source bitmap is recycled once the tinted copy exists, so applyColor must return
            // a new bitmap, never the source itself.
            BitmapUtils.recycleQuietly(source);
            return result;
        }

        @Override
        public String key() {
            return "INACTIVE_COLOR_TRANSFORMATION";
        }
    };

    private Transformation UNREAD_COLOR_TRANSFORMATION = new Transformation() {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = BitmapUtils.applyColor(source, notificationUnreadTitle);
            BitmapUtils.recycleQuietly(source);
            return result;
        }

        @Override
        public String key() {
            return "UNREAD_COLOR_TRANSFORMATION";
        }
    };

    public NotificationAdapter(Context context) {
        super(context, R.layout.notification_list_item);
    }

    /**
     * Runs after injection, so the colour fields are already resolved; building the filters
     * earlier would use zero colours.
     */
    @AfterInject
    void init() {
        inactiveColorFilter = new PorterDuffColorFilter(colorInactive, PorterDuff.Mode.SRC_ATOP);
        unreadColorFilter = new PorterDuffColorFilter(notificationUnreadTitle, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Every branch sets colours and background because rows are recycled; skipping one would leak
     * the previous message's styling.
     */
    @Override
    protected void convert(ThemedBaseAdapterHelper holder, PushMessage pushMessage) {
        PushCategory pushCategory = pushMessage.getCategory();

        ImageView logo = holder.getView(R.id.logo);

        holder.setText(R.id.content, pushMessage.getMessage());
        holder.setText(R.id.forTime, dateHelper.formatFullDate(pushMessage.getSentDate()));
        holder.setVisible(R.id.chevron, pushMessage.hasDetail());

        final boolean isRead = pushMessage.isRead();

        ColorFilter colorFilter;
        Transformation transformation;

        if (isRead) {
            holder.setTextColorRes(R.id.title, R.color.notification_read_text);
            holder.setTextColorRes(R.id.content, R.color.notification_read_text);
            holder.setTextColorRes(R.id.forTime, R.color.notification_read_text);

            holder.setBackgroundRes(R.id.container, R.color.notification_read_background);
            colorFilter = inactiveColorFilter;
            transformation = INACTIVE_COLOR_TRANSFORMATION;
        } else {
            holder.setTextColorRes(R.id.title, R.color.notification_unread_title);
            holder.setTextColorRes(R.id.content, R.color.notification_unread_message);
            holder.setTextColorRes(R.id.forTime, R.color.notification_unread_for_time);

            holder.setBackgroundRes(R.id.container, R.color.notification_unread_background);
            colorFilter = unreadColorFilter;
            transformation = UNREAD_COLOR_TRANSFORMATION;
        }

        // With no category, the title and logo are left untouched, so a recycled row keeps the
        // previous row's title and image.
        if (null != pushCategory) {
            holder.setText(R.id.title, pushCategory.getName(context));

            final String logoUrl = pushCategory.getPictureUrl();

            // A remote logo is tinted by a Picasso transformation, while the bundled fallback is
            // tinted with a colour filter on the view.
            if (StringUtils.hasLength(logoUrl)) {
                Logger.debug("Loading push category image from url %s", logoUrl);

                ImageUtils.getImageLoader(context)
                        .load(logoUrl)
                        .transform(transformation)
                        .into(logo);
            } else {
                logo.setImageResource(R.drawable.notifs_all);
                logo.setColorFilter(colorFilter);
            }
        } else {
            Logger.warn("The push %d have no category", pushMessage.getId());
        }
    }

    /**
     * Styles are applied once at inflation rather than on each bind, since they do not depend on
     * the message.
     */
    @Override
    protected void onViewInflated(ThemedBaseAdapterHelper holder, Context context, ViewGroup parent, int viewType) {
        TextView title = holder.getView(R.id.title);
        TextView content = holder.getView(R.id.content);
        TextView forTime = holder.getView(R.id.forTime);

        themeHelper.applyListTitleStyle(title);
        themeHelper.applyListTextStyle(content);
        themeHelper.applyListDetailStyle(forTime);
    }
}
