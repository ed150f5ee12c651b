/*
 * Shows one challenge, picked by the ARG_ID_CHALLENGE argument: its name, badge count,
 * description, progress bar, two images and a grid of its badges. loadData reads the challenge and
 * its badges from TrackingDBHelper off the UI thread and pairs each badge with its entry for this
 * challenge. It stores the results under the fragment's lock and then triggers refreshDisplay,
 * which rebuilds the grid adapter and fills the views. A receiver registered in onResume and
 * removed in onPause reloads on each badge-unlocked broadcast, and every resume also reloads. The
 * gift link opens the challenge's gift URL with a view intent.
 */
package fr.zenberel.skiplus.modules.challenge.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.ui.HeaderGridView;
import fr.zenberel.modules.common.utils.FontUtils;
import fr.zenberel.skiplus.modules.challenge.R;
import fr.zenberel.skiplus.modules.challenge.ui.adapter.BadgesGridAdapter;
import fr.zenberel.skiplus.modules.tracking.core.model.Badge;
import fr.zenberel.skiplus.modules.tracking.core.model.BadgeChallenge;
import fr.zenberel.skiplus.modules.tracking.core.model.Challenge;
import fr.zenberel.skiplus.modules.tracking.core.model.ConfigHelper;
import fr.zenberel.skiplus.modules.tracking.core.model.TrackingDBHelper;
import fr.zenberel.skiplus.modules.tracking.ui.utils.SkiPlusImageUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_challenge_layout")
public class ChallengeFragment extends AbstractModuleFragment {

	@ViewById
	TextView seeGiftTextView;

	@ViewById
	ProgressBar progressBar;

	@ViewById
	TextView titleTextView;

	@ViewById
	ImageView challengeImage;

	@ViewById
	TextView descriptionTextView;

	@ViewById
	TextView badges;

	@ViewById
	HeaderGridView gridView;

	/**
	 * Key for the challenge id; loadData and getTitle read it with a default of -1, so a missing
	 * key looks up id -1.
	 */
	public static final String ARG_ID_STATION = "ARG_ID_STATION";
	public static final String ARG_ID_CHALLENGE = "ARG_ID_CHALLENGE";
	private static final String TAG = "ChallengeFragment";
	/**
	 * These four fields are set together inside synchronized (this) by loadData and read by the
	 * synchronized refreshDisplay, so a redraw sees the values of one load rather than a mix of
	 * two.
	 */
	private String baseUrlImage;
	private List<Badge> badgeList;
	private ArrayList<BadgeChallenge> badgeChallengeList;
	private Challenge challenge;
	/**
	 * Copied from the challenge on each load; the badge counter text reads the challenge directly
	 * instead.
	 */
	private int nbBadgesWon = 0;

	@ViewById
	ImageView backgroundImage;

	/**
	 * Passed to the badge grid adapter; it is true only for the first refreshDisplay, which then
	 * sets it to false for every later redraw.
	 */
	private Boolean animate = true;
	
	/**
	 * Null while paused; onResume creates and registers a receiver only when this is null, and
	 * onPause unregisters and clears it, so at most one is registered at a time.
	 */
	private BadgeUnlockedReceiver mBadgeReceiver;

	@AfterViews
	public void afterViews() {
		// loadData returns at once because its work is queued on a background thread, so the fonts
		// are applied to the current view tree before refreshDisplay fills it.
		loadData();
		FontUtils.applyFonts(FontUtils.FontType.FONT_1, this.getView());

	}

	/**
	 * Runs on a background thread through ChallengeFragment_ and ends by posting refreshDisplay to
	 * the UI thread. Called from afterViews, from every onResume and on each badge-unlocked
	 * broadcast, so loads can overlap; each builds its results locally and stores them together.
	 */
	@Background
	protected void loadData() {

		String baseUrlImage = ConfigHelper.getInstance(getActivity())
				.getURLWebService();

		// On récupère le challenge
		Challenge challenge = TrackingDBHelper.getInstance(getActivity())
				.searchChallengeWithId(getArguments().getInt(ARG_ID_CHALLENGE, -1));
		// With no matching challenge the method ends before touching the fields or posting
		// refreshDisplay, so the views keep what the last successful load put there.
		if (challenge == null) {
			return;
		}

		// Récupérer la liste des badges liés ou non au challenge
		List<Badge> badgeList = TrackingDBHelper.getInstance(getActivity())
				.getBadgeListForChallenge(challenge.getId());

		ArrayList<BadgeChallenge> badgeChallengeList = new ArrayList<BadgeChallenge>();
		
		// Réinitialisé pour chaque badge
		BadgeChallenge bc = null;

		// Récupérer tous les BadgeChallenge des badges liés à ce Challenge
		for (Badge badge : badgeList) {			
			// This check is redundant: a missing challenge has already returned above.
			if(challenge != null){
				// Reset for each badge so that a badge with no entry for this challenge cannot
				// carry over the previous badge's match.
				bc = null;
				ArrayList<BadgeChallenge> bcl = badge.getBadgeChallengeList();
				for(BadgeChallenge badgeChallenge : bcl){
					// The first entry whose challenge id equals this challenge's id is used; the
					// break skips any later entries for the same challenge.
					if(badgeChallenge.getChallenge().getId() == challenge.getId()){
						bc = badgeChallenge;
						break;
					}
				}
				// Adds one entry per badge, keeping badgeChallengeList index-aligned with
				// badgeList for the adapter. If a badge has no matching entry, null is added.
				badgeChallengeList.add(bc);
			}				
		}		
		// Same monitor as the synchronized refreshDisplay, so the UI thread never draws while
		// these references are swapped; when two loads overlap, the one that reaches this block
		// last wins.
		synchronized (this) {
			this.baseUrlImage = baseUrlImage;
			this.challenge = challenge;
			this.badgeList = badgeList;
			this.badgeChallengeList = badgeChallengeList;
			nbBadgesWon = challenge.getNbBadgeWon();
		}

		refreshDisplay();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Set again on every resume; the listener reads the challenge field when clicked, so it
		// uses whichever challenge the latest load stored.
		seeGiftTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a gift URL the click does nothing; otherwise the URL is parsed and
				// opened with ACTION_VIEW.
				if (challenge.getGiftUrl() != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(challenge.getGiftUrl()));
					startActivity(browserIntent);
				}

			}
		});
		if (mBadgeReceiver == null) {
			mBadgeReceiver = new BadgeUnlockedReceiver();
			// The filter action is the app's package name followed by a fixed suffix; onReceive
			// compares against the same string.
			getActivity().registerReceiver(
					mBadgeReceiver,
					new IntentFilter(getActivity().getPackageName()
							+ "BADGE_UNLOCKED_INTENT"));
		}
		// Reloads on each resume so that badges unlocked while paused, when no receiver was
		// registered, are shown.
		loadData();
	}

	
	/**
	 * Only reached after a load has stored a non-null challenge, because loadData returns before
	 * posting when none is found.
	 */
	@UiThread
	protected synchronized void refreshDisplay() {

		// On initialise le grid view avec l'adapter de gestion des grid items
		gridView.setAdapter(

				new BadgesGridAdapter(getActivity(),
						R.layout.grid_badges_item, this, challenge, badgeList,
						badgeChallengeList, animate, 6)

				);

		// View titre + nb badges
		titleTextView.setText(challenge.getName());
		// Shows won over total; for example, 3 won out of 10 gives "3/10 badges".
		badges.setText(challenge.getNbBadgeWon() + "/"
				+ (challenge.getNbBadge()) + " badges");
		descriptionTextView.setText(challenge.getDescription());

		// Caps the bar at 100, so a percentage of 150 shows as 100; values below 100 are cast to
		// int.
		if (challenge.getPercentage() < 100)
			progressBar.setProgress((int) challenge.getPercentage());
		else
			progressBar.setProgress(100);

		// Cleared after the first redraw so only the first grid built is given animate true.
		animate = false;

		// Image paths from the challenge are appended to the web-service base URL stored by
		// loadData.
		SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage
				+ challenge.getImage(), challengeImage, true, false);
		SkiPlusImageUtils.loadSmallThenBig(getActivity(), baseUrlImage
				+ challenge.getBackground(), backgroundImage, false, true);

	}

	@Override
	public String getTitle() {
		// Looks the challenge up again in the database instead of using the loaded field, so it
		// works before any load has finished; an unknown id gives an empty title.
		Challenge challenge = TrackingDBHelper
				.getInstance(getActivity()).searchChallengeWithId(
						getArguments().getInt(ARG_ID_CHALLENGE, -1));
		return challenge != null ? challenge.getName() : "";

	}
	/**
	 * An inner class so onReceive can call the enclosing fragment's loadData.
	 */
	public class BadgeUnlockedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null && intent.getAction() != null) {
				String action = intent.getAction();
				// Intents with any other action, or with no action, are ignored.
				if (action.equals(getActivity().getPackageName()
						+ "BADGE_UNLOCKED_INTENT")) {
					loadData();
				}
			}
		}
	}
	@Override
	public void onPause() {
		if (mBadgeReceiver != null) {
			// Unregisters before super.onPause and clears the field so the next onResume registers
			// a fresh receiver.
			getActivity().unregisterReceiver(mBadgeReceiver);
		}
		mBadgeReceiver = null;
		super.onPause();
	}
	

}
