/*
 * Fills a header view for one challenge, shown above the challenge screen. afterViews runs once
 * the child views are bound: it reads the web service root used as the image URL prefix and
 * applies the title fonts. setChallengeAndBadge must be called after that. It copies the
 * challenge's texts, progress and colour into the child views and loads both images from the
 * stored prefix. It also wires the gift link. The map button is wired only when the database lists
 * a position badge for the challenge.
 */
package fr.zenberel.skiplus.modules.challenge.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Callback;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.activity.BadgeMapFragment_;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "fragment_challenge_header")
public class ChallengeFragmentHeader extends LinearLayout {

    public static final String ARG_ID_CHALLENGE = "ARG_ID_CHALLENGE";
    private static final String TAG = "ChallengeFragment";


    @ViewById
    ImageView backgroundImage;

    @ViewById
    TextView descriptionTextView;

    @ViewById
    TextView titleTextView;

    @ViewById
    MaterialRippleLayout seeOnMap;

    @ViewById
    TextView badges;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    TextView seeGiftTextView;

    @ViewById
    ImageView challengeImage;

    /**
     * Web service root read in afterViews and prepended to every image path; until afterViews has
     * run it is null, so setChallengeAndBadge must not be called before the views are bound.
     */
    private String baseUrlImage;

    private int nbBadgesWon = 0;

    public ChallengeFragmentHeader(Context context) {
        super(context);
    }

    public ChallengeFragmentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public ChallengeFragmentHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    public void afterViews(){
        // Read from the shared ConfigHelper instance each time the views are bound, so a changed
        // configuration is picked up only on the next bind.
        baseUrlImage = ConfigHelper.getInstance(getContext()).getURLWebService();

        FontUtils.applyFonts(FontUtils.FontType.FONT_1, new TextView[] {
                titleTextView,
                descriptionTextView
        });
    }

    /**
     * The activity parameter is only used later, when the map button is clicked, to push the badge
     * map fragment onto it.
     */
    public void setChallengeAndBadge(final AbstractModuleFragment activity, final Challenge challenge, final Boolean animate) {

        // A null gift URL hides the link. Otherwise the view keeps the visibility set by its
        // layout and a click opens the URL through an ACTION_VIEW intent.
        if (challenge.getGiftUrl() == null) {
            seeGiftTextView.setVisibility(GONE);
        } else {
            seeGiftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read again at click time rather than captured, so a challenge
                    // whose gift URL became null since binding starts nothing.
                    if (challenge.getGiftUrl() != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(challenge.getGiftUrl()));
                        getContext().startActivity(browserIntent);
                    }
                }
            });
        }

        titleTextView.setText(challenge.getName());
        // With 2 badges won out of 5, the resource string is formatted with 2 and 5. A total of
        // zero or less clears the text instead of showing a count.
        if (challenge.getNbBadge() > 0) {
            badges.setText(
                    getContext().getString(R.string.NB_BADGES_WON_ON_TOTAL2,
                            challenge.getNbBadgeWon(), challenge.getNbBadge()));
        } else {
            badges.setText("");
        }

        descriptionTextView.setText(challenge.getDescription());

        // Values of 100 or more are clamped, so 137.5 shows 100. Lower values are truncated by the
        // int cast, so 42.9 shows 42.
        if (challenge.getPercentage() < 100) {
            progressBar.setProgress((int) challenge.getPercentage());
        } else {
            progressBar.setProgress(100);
        }

        // Color.parseColor throws on a malformed string, and on a null one. Any such exception
        // falls back to light gray, so a bad colour never breaks the header.
        try {
            backgroundImage.setBackgroundColor(Color.parseColor(challenge.getBackgroundColor()));
        } catch (Exception e) {
            backgroundImage.setBackgroundColor(Color.LTGRAY);
        }
        Log.d(TAG, "URL image:" + baseUrlImage + challenge.getImage());

        Callback imageCallback = new Callback() {
            @Override
            public void onSuccess() {
                // launch animation on the image

                if(animate) {
                    Animation appearAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_appear);
                    challengeImage.startAnimation(appearAnimation);
                }
            }

            @Override
            public void onError() {

            }
        };

        // Both image paths are appended to baseUrlImage. The two calls differ only in their target
        // view and in the two boolean flags.
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getImageRect(), challengeImage , true, false);
        SkiPlusImageUtils.loadSmallThenBig(getContext(), baseUrlImage + challenge.getBackgroundRect(),  backgroundImage, false, true);

        /**
         *  Display location badge with map
         */

        final List<Badge> badgeList = TrackingDBHelper.getInstance(getContext()).getBadgeListForChallenge(challenge.getId());
        // The badge list is queried once per call. The click listener below captures it, so later
        // database changes are not seen until setChallengeAndBadge runs again.
        if(badgeHasPosition(badgeList)){
            seeOnMap.setVisibility(VISIBLE);
            seeOnMap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only badges whose criteria type is exactly "pos" are passed, as a list of
                    // ids under the "BADGES" argument. Badges with a null criteria type are
                    // skipped.
                    ArrayList<Integer> badges = new ArrayList<>();
                    for(Badge badge: badgeList) {
                        if(badge.getCriteriaType() != null && badge.getCriteriaType().equals("pos")){
                            badges.add(badge.getId());
                        }
                    }
                    BadgeMapFragment_.FragmentBuilder_ fragment = BadgeMapFragment_.builder();
                    fragment.arg("BADGES",badges);
                    activity.startFragment(fragment);
                }
            });

        }else{
            seeOnMap.setVisibility(GONE);
        }
    }

    /**
     * Returns true at the first badge whose criteria type is "pos", and false for an empty list or
     * when none matches. This is the same test used to filter ids on click.
     */
    private  Boolean badgeHasPosition(List<Badge> badgeList){
        for(Badge badge: badgeList){
            if(badge.getCriteriaType() != null && badge.getCriteriaType().equals("pos")){
                return true;
            }
        }
        return false;
    }
}
