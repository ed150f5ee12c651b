/*
 * Binds Challenge objects to list rows. getView builds or recycles a row and fills its name, badge
 * count, progress, colour and two images. It also wires a click on the background to
 * challengeListItemClicked, which asks TrackingDBHelper for the challenge's children and opens a
 * fragment through the one given at construction.
 */
package fr.zenberel.skiplus.modules.stations.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.ChallengesFragment_;
import fr.zenberel.skiplus.modules.challenge.ui.fragment.NewChallengeFragment_;
import fr.zenberel.skiplus.modules.stations.R;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.List;

public class ChallengeListAdapter extends ArrayAdapter<Challenge> {

    private final static String TAG = "ChallengeListAdapter";
    /**
     * Layout inflated for each new row, which must contain the five view ids looked up in getView.
     */
    private final int resource;
    /**
     * Read once from ConfigHelper, and every relative image path from a challenge is appended to
     * it.
     */
    private final String baseUrlImage;
    private AbstractModuleFragment mAbstractModuleFragment;


    public ChallengeListAdapter(Context context, int resource, List<Challenge> challengeList, AbstractModuleFragment abstractModuleFragment) {
        super(context, resource, challengeList);
        this.resource = resource;
        baseUrlImage = ConfigHelper.getInstance(context).getURLWebService();
        mAbstractModuleFragment = abstractModuleFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Challenge challenge = getItem(position);

        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a fresh row is inflated, looked up and given fonts. A recycled row reuses the
        // ViewHolder in its tag, so every view below is set again on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.challengeImage =  (ImageView) convertView.findViewById(R.id.challengeImage);
            holder.backgroundImage = (ImageView) convertView.findViewById(R.id.backgroundImage);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.challengeItemBadgeWon = (TextView) convertView.findViewById(R.id.challengeItemBadgeWon);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.titleTextView);
            FontUtils.applyFonts(FontUtils.FontType.FONT_1, holder.challengeItemBadgeWon);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        //set the bg color, if we are unable to parse it, use a grey color instead
        try {
            // Any exception from parsing, such as a malformed string, falls through to the grey
            // fallback.
            holder.backgroundImage.setBackgroundColor(Color.parseColor(challenge.getBackgroundColor()));

        } catch (Exception e) {
            holder.backgroundImage.setBackgroundColor(Color.parseColor("#dddddd"));
        }

        //Set the challenge name
        holder.titleTextView.setText(challenge.getName());

        //set the sub title
        if(challenge.getNbBadge() > 0){
            // Filled as won then total, for example 2 and 5. With no badges the text is cleared,
            // so a recycled row keeps no stale count.
            holder.challengeItemBadgeWon.setText(getContext().getString(R.string.NB_BADGES_WON_ON_TOTAL, challenge.getNbBadgeWon(), challenge.getNbBadge()));
        }
        else{
            holder.challengeItemBadgeWon.setText("");
        }



        //Update the progress bar and set a maximum of 100
        if(challenge.getPercentage() < 100.f) {
            // The int cast truncates, so 42.9 shows as 42.
            holder.progressBar.setProgress((int)challenge.getPercentage());
        }
        else{
            holder.progressBar.setProgress(100);
        }

        //Set background and image
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage+challenge.getImage(), holder.challengeImage, true, false);
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage+challenge.getBackground(), holder.backgroundImage, false, true);


        // The listener is reset on each bind, so a recycled row opens the challenge it now shows.
        holder.backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                challengeListItemClicked(challenge);
            }
        });


        return convertView;
    }

    /**
     * One child opens NewChallengeFragment for that child, two or more open ChallengesFragment
     * with ARG_ID_CHALLENGE set to the parent id, and none opens NewChallengeFragment for the item
     * itself. The size-one test has to come before the greater-than-zero test.
     */
    protected void challengeListItemClicked(Challenge item) {
        List<Challenge> childrenList = TrackingDBHelper.getInstance(getContext()).getChildrenChallengeList(item.getId());
        if(childrenList.size() == 1){
            Challenge challenge = childrenList.get(0);
            mAbstractModuleFragment.startFragment(NewChallengeFragment_.builder().challenge(challenge));
        }
        else if(childrenList.size() > 0){
            ChallengesFragment_.FragmentBuilder_ fragment = ChallengesFragment_.builder();
            fragment.arg("ARG_ID_CHALLENGE", item.getId());
            mAbstractModuleFragment.startFragment(fragment);
        }
        else {
            mAbstractModuleFragment.startFragment(NewChallengeFragment_.builder().challenge(item));
        }

    }

    /**
     * Holds the row's child views in its tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder {
        public ImageView backgroundImage;
        public TextView titleTextView;
        public TextView challengeItemBadgeWon;
        public ProgressBar progressBar;
        public ImageView challengeImage;
    }
}
