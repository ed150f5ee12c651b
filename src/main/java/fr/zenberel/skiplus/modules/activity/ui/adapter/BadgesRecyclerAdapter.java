/*
 * Shows badges in a RecyclerView, one BadgeCellViewHolder per badge. Tapping a badge opens its
 * detail fragment, which receives the badge id under ARG_ID_BADGE. Only the first few holders
 * created are told to animate.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.activity.ui.viewHolder.BadgeCellViewHolder;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.BadgeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;

import java.util.List;

public class BadgesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                 mContext;
    private AbstractModuleFragment  mAbstractModuleFragment;
    private List<Badge>             mBadges;

    // On déclare un compteur pour savoir le nombre de vues qui ont été animées
    private int alreadyAnimated = 0;

    /**
     * Argument key under which the tapped badge's id reaches BadgeFragment.
     */
    public static final String ARG_ID_BADGE    = "ARG_ID_BADGE";


    public BadgesRecyclerAdapter(Context context, AbstractModuleFragment fragment, List<Badge> badges) {

        mContext = context;
        mAbstractModuleFragment = fragment;
        mBadges = badges;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // On instancie la vue du BadgeCellViewHolder
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.badge_cell, viewGroup, false);
        // The counter rises before the check, so the 1st, 2nd and 3rd holders created animate and
        // the 4th onward do not; a recycled holder keeps the flag it was created with.
        alreadyAnimated ++;

        return new BadgeCellViewHolder(v, mContext, alreadyAnimated < 4);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        ((BadgeCellViewHolder) viewHolder).setBadge(mBadges.get(position));
        ((BadgeCellViewHolder) viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BadgeFragment_.FragmentBuilder_ fragmentBuilder = BadgeFragment_.builder();
                // Reads the badge at the position captured when this row was bound.
                fragmentBuilder.arg(ARG_ID_BADGE, mBadges.get(position).getId());
                mAbstractModuleFragment.startFragment(fragmentBuilder);
            }
        });
    }


    @Override
    public int getItemCount() {
        // One row per badge; mBadges must be non-null.
        return mBadges.size();
    }

}
