/*
 * Holds one badge cell of a RecyclerView list and hands the badge to the cell's own view.
 */
package fr.zenberel.skiplus.modules.activity.ui.viewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;

import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.view.BadgeDetailLayout;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;

/**
 * A badge won, in a horizontal list (its cell is a BadgeDetailLayout); the first cells of a list
 * appear with an animation.
 */
public class BadgeCellViewHolder extends RecyclerView.ViewHolder {

    public BadgeCellViewHolder(View v, Context context, boolean animate) {
        super(v);
        // The animation starts when the holder is created, not each time it is rebound.
        if (animate) {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.appear));
        }
    }

    /**
     * itemView must be a BadgeDetailLayout, or the cast throws.
     */
    public void setBadge(Badge badge) {
        ((BadgeDetailLayout) itemView).setData(badge);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
