/*
 * Shows each Challenge as a list row with its name, badge count, progress bar, icon and background
 * image, and turns row taps into fragment navigation. getView builds or reuses a row through a
 * cached ViewHolder, then rebinds every field from the challenge so a recycled row keeps nothing
 * from its earlier item. A tap goes to challengeListItemClicked, which looks up the challenge's
 * children in the tracking database and picks the fragment to start from how many it finds.
 */
package fr.zenberel.skiplus.modules.activity.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.activity.R;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.NewChallengeFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.List;

public class ChallengeListAdapter extends ArrayAdapter<Challenge> {

    /**
     * Layout resource inflated for each new row; the same id is passed to the superclass.
     */
    private final int resource;
    /**
     * Web service base URL read once at construction; each challenge's image paths are appended to
     * it as they are.
     */
    private final String baseUrlImage;
	private final AbstractModuleFragment mAbstractModuleFragment;

    public ChallengeListAdapter(final Context context, final int resource, final List<Challenge> objects, AbstractModuleFragment abstractModuleFragment) {
        super(context, resource, objects);
        this.resource = resource;
        this.baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();
        mAbstractModuleFragment = abstractModuleFragment;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final Challenge challenge = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder stored as the view's tag; otherwise the tag is read back
        // and the findViewById lookups are skipped.
        if (convertView == null) {
            convertView = mInflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.challengeImage = (ImageView) convertView.findViewById(R.id.challengeImage);
            holder.backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.challengeItemBadgeWon = (TextView) convertView.findViewById(R.id.challengeItemBadgeWon);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            holder.materialLayout = (MaterialRippleLayout)convertView.findViewById(
                    R.id.materialLayout);
            
            // Fonts are applied only at creation because they stay on the view when it is
            // recycled.
            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.titleTextView);
            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.challengeItemBadgeWon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

		// Color.parseColor throws on a null or unrecognised color string; the catch falls back to
		// white instead of failing the whole row.
		try {
			holder.backgroundImage.setBackgroundColor(Color.parseColor(challenge.getBackgroundColor()));
		} catch (Exception e) {
			holder.backgroundImage.setBackgroundColor(Color.WHITE);
		}
		
        holder.titleTextView.setText(challenge.getName());
        if (challenge.getNbBadge() > 0) {
            holder.challengeItemBadgeWon.setText(getContext().getString(R.string.NB_BADGES_WON_ON_TOTAL, challenge.getNbBadgeWon(), challenge.getNbBadge()));
        }
        else {
        	// The text is cleared rather than left alone, since a recycled row would otherwise
        	// still show the previous challenge's badge count.
        	holder.challengeItemBadgeWon.setText("");
        }
        
        // Percentages are capped at 100 and truncated toward zero, so 42.7 shows 42 and 150 shows
        // 100.
        if (challenge.getPercentage() < 100f){
        	holder.progressBar.setProgress((int)challenge.getPercentage());
        } else {
        	holder.progressBar.setProgress(100);
        }
        
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getImage(), holder.challengeImage, true, false);
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage +  challenge.getBackground(), holder.backgroundImage, false, true);

        // The listener is replaced on every bind so the click uses this position's challenge, not
        // the one the recycled row showed before.
        holder.materialLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        challengeListItemClicked(challenge);
                    }
                });

        return convertView;
    }
    

    /**
     * With exactly one child, that child opens directly in NewChallengeFragment; with two or more,
     * ChallengesFragment opens with the parent id so the user can choose; with none, the tapped
     * challenge itself opens in NewChallengeFragment.
     */
    protected void challengeListItemClicked(Challenge item) {
    	
    	List<Challenge> challenges = TrackingDBHelper.getInstance(getContext()).getChildrenChallengeList(item.getId());
    	if(challenges.size() == 1){
    		Challenge challenge = challenges.get(0);
    		mAbstractModuleFragment.startFragment(NewChallengeFragment_.builder().challenge(challenge));
    	} else if (challenges.size() > 0) {
    		ChallengesFragment_.FragmentBuilder_ fragment = ChallengesFragment_.builder();
        	fragment.arg("ARG_ID_CHALLENGE", item.getId());
        	mAbstractModuleFragment.startFragment(fragment);
        } else {
        	mAbstractModuleFragment.startFragment(NewChallengeFragment_.builder().challenge(item));
        }
	}


	/**
	 * Holds a row's child views so getView looks them up only once per inflated row.
	 */
	private class ViewHolder {
        public ImageView challengeImage;
        public ImageView backgroundImage;
        public TextView titleTextView;
        public TextView challengeItemBadgeWon;
        public ProgressBar progressBar;
        public MaterialRippleLayout materialLayout;
    }

}
