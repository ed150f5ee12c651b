/*
 * Fills a list of badges in which each row shows the badge image, a background colour, the badge
 * name and, for obtained badges only, a background picture. Rows are recycled through a ViewHolder
 * kept in the view's tag. Every image URL is the configured web-service base URL followed by the
 * badge's image path.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.List;

public class BadgesListAdapter extends ArrayAdapter<Badge> {

    private final int      resource;
    private String         baseUrlImage;
    LayoutInflater         mInflater;

    public BadgesListAdapter(Context context, int resource, List<Badge> objects) {
        super(context, resource, objects);
        this.resource = resource;

        // Base URL read once at construction and prefixed to every badge image path.
        this.baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {

        final Badge badge = getItem(position);
        ViewHolder holder;
        // New rows are inflated, have their views looked up and the title font applied once;
        // recycled rows reuse the cached holder.
        if (convertView == null) {
            convertView = mInflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.badgeImage = (ImageView) convertView.findViewById(R.id.badgeImage);
            holder.backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.titleTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Color.parseColor throws on a malformed or null colour string; catching RuntimeException
        // covers both and falls back to white.
        try {
            holder.backgroundImage.setBackgroundColor(Color.parseColor(badge.getBackgroundColor()));
        } catch (RuntimeException iae){
            iae.printStackTrace();
            holder.backgroundImage.setBackgroundColor(Color.WHITE);
        }

        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage+ badge.getImage(), holder.badgeImage, true, false);

        if(badge.isObtained()) {
            SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage+ badge.getBackground(), holder.backgroundImage, false, true);
        } else {
            Picasso.with(getContext()).cancelRequest(holder.backgroundImage);
            holder.backgroundImage.setImageDrawable(null);
        }

        holder.titleTextView.setText(badge.getName());

        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolder {
        public ImageView backgroundImage;
        public TextView     titleTextView;
        public ImageView    badgeImage;
    }
}
